package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, the map status and the listeners
 * that the app sets, and calls the status listener whenever the map is moved. The click and drag
 * methods at the end are what a user's touch on a real map does; runs and tests call them.
 */
public class BaiduMap
{
    public interface OnMapClickListener
    {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener
    {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener
    {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapStatusChangeListener
    {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    // A new map shows the whole country until the app moves it.
    private MapStatus status = new MapStatus(null, 4);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap()
    {
    }

    public Overlay addOverlay(OverlayOptions options)
    {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** Removes every overlay. */
    public void clear()
    {
        overlays.clear();
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays()
    {
        return new ArrayList<Overlay>(overlays);
    }

    public void setMapStatus(MapStatusUpdate update)
    {
        moveTo(update);
    }

    /** Moves at once: there is no animation to show. */
    public void animateMapStatus(MapStatusUpdate update)
    {
        moveTo(update);
    }

    /** There is no location layer to draw here. */
    public void setMyLocationEnabled(boolean enabled)
    {
    }

    public void setOnMapClickListener(OnMapClickListener listener)
    {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener)
    {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener)
    {
        markerDragListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener)
    {
        statusChangeListener = listener;
    }

    /** A tap on the map at point. */
    public void clickMap(LatLng point)
    {
        if (mapClickListener != null)
        {
            mapClickListener.onMapClick(point);
        }
    }

    /** A tap on a marker of this map; false when no listener took it. */
    public boolean clickMarker(Marker marker)
    {
        return markerClickListener != null && overlays.contains(marker)
                && markerClickListener.onMarkerClick(marker);
    }

    /** A drag of a draggable marker of this map to point. */
    public void dragMarker(Marker marker, LatLng point)
    {
        if (!marker.isDraggable() || !overlays.contains(marker))
        {
            return;
        }
        if (markerDragListener != null)
        {
            markerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(point);
        if (markerDragListener != null)
        {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    void destroy()
    {
        overlays.clear();
        mapClickListener = null;
        markerClickListener = null;
        markerDragListener = null;
        statusChangeListener = null;
    }

    private void moveTo(MapStatusUpdate update)
    {
        MapStatus next = update.applyTo(status);
        OnMapStatusChangeListener listener = statusChangeListener;
        if (listener != null)
        {
            listener.onMapStatusChangeStart(status);
        }
        status = next;
        if (listener != null)
        {
            listener.onMapStatusChange(next);
            listener.onMapStatusChangeFinish(next);
        }
    }
}

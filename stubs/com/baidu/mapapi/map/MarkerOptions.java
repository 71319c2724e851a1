package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MarkerOptions: the settings of a marker to add to a map. The
 * icon and its anchor are not kept, as nothing draws them here.
 */
public class MarkerOptions extends OverlayOptions
{
    private LatLng position;
    private boolean draggable;
    private int zIndex;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        return this;
    }

    public MarkerOptions draggable(boolean draggable)
    {
        this.draggable = draggable;
        return this;
    }

    /** Which point of the icon sits on the position, as fractions of its width and height. */
    public MarkerOptions anchor(float x, float y)
    {
        return this;
    }

    public MarkerOptions zIndex(int zIndex)
    {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay createOverlay()
    {
        return new Marker(position, draggable, zIndex);
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MarkerOptions: the settings of a marker to add to a map.
 */
public class MarkerOptions extends OverlayOptions
{
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;
    private float anchorX = 0.5f;
    private float anchorY = 1f;
    private int zIndex;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon)
    {
        this.icon = icon;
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
        anchorX = x;
        anchorY = y;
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
        return new Marker(position, icon, draggable, anchorX, anchorY, zIndex);
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an icon on the map at a position.
 */
public class Marker extends Overlay
{
    private LatLng position;
    private BitmapDescriptor icon;
    private final boolean draggable;
    private final float anchorX;
    private final float anchorY;

    Marker(LatLng position, BitmapDescriptor icon, boolean draggable, float anchorX,
            float anchorY, int zIndex)
    {
        super(zIndex);
        this.position = position;
        this.icon = icon;
        this.draggable = draggable;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition()
    {
        return position;
    }

    void setPosition(LatLng position)
    {
        this.position = position;
    }

    public BitmapDescriptor getIcon()
    {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon)
    {
        this.icon = icon;
    }

    public boolean isDraggable()
    {
        return draggable;
    }

    public float getAnchorX()
    {
        return anchorX;
    }

    public float getAnchorY()
    {
        return anchorY;
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Marker: an icon on the map at a position. Nothing draws the
 * icon here, so it is not kept.
 */
public class Marker extends Overlay
{
    private LatLng position;
    private final boolean draggable;

    Marker(LatLng position, boolean draggable, int zIndex)
    {
        super(zIndex);
        this.position = position;
        this.draggable = draggable;
    }

    public LatLng getPosition()
    {
        return position;
    }

    void setPosition(LatLng position)
    {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon)
    {
    }

    public boolean isDraggable()
    {
        return draggable;
    }
}

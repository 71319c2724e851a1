package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Circle: a filled circle on the map.
 */
public class Circle extends Overlay
{
    private final LatLng center;
    private final int radius;
    private final int fillColor;

    Circle(LatLng center, int radius, int fillColor)
    {
        super(0);
        this.center = center;
        this.radius = radius;
        this.fillColor = fillColor;
    }

    public LatLng getCenter()
    {
        return center;
    }

    /** In metres. */
    public int getRadius()
    {
        return radius;
    }

    public int getFillColor()
    {
        return fillColor;
    }
}

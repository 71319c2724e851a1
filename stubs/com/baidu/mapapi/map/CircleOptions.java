package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's CircleOptions: the settings of a filled circle to add to a map.
 */
public class CircleOptions extends OverlayOptions
{
    private LatLng center;
    private int radius;
    private int fillColor;

    public CircleOptions center(LatLng center)
    {
        this.center = center;
        return this;
    }

    /** In metres. */
    public CircleOptions radius(int radius)
    {
        this.radius = radius;
        return this;
    }

    public CircleOptions fillColor(int color)
    {
        fillColor = color;
        return this;
    }

    @Override
    Overlay createOverlay()
    {
        return new Circle(center, radius, fillColor);
    }
}

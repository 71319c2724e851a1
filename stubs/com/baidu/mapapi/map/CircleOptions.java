package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's CircleOptions: the settings of a filled circle to add to a map.
 * Nothing draws the circle here, so the settings are not kept.
 */
public class CircleOptions extends OverlayOptions
{
    public CircleOptions center(LatLng center)
    {
        return this;
    }

    /** In metres. */
    public CircleOptions radius(int radius)
    {
        return this;
    }

    public CircleOptions fillColor(int color)
    {
        return this;
    }

    @Override
    Overlay createOverlay()
    {
        return new Circle();
    }
}

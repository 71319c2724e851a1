package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatus: where the map is centred and how far it is zoomed.
 */
public class MapStatus
{
    /** The centre; null until the app first moves the map to a point. */
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}

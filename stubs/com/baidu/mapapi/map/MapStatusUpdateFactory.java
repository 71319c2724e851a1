package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory: makes the moves that BaiduMap applies.
 */
public class MapStatusUpdateFactory
{
    public static MapStatusUpdate newLatLng(LatLng target)
    {
        return new MapStatusUpdate(target, null);
    }

    public static MapStatusUpdate zoomTo(float zoom)
    {
        return new MapStatusUpdate(null, zoom);
    }
}

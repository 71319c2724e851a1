package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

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

    /**
     * Centres on the bounds at the closest zoom (3 to 19) at which their larger side still fits
     * one 256-pixel tile, which spans 360 / 2^zoom degrees; the stand-in has no screen to measure.
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds)
    {
        double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                bounds.northeast.longitude - bounds.southwest.longitude);
        float zoom = 19;
        if (span > 0)
        {
            zoom = (float) Math.max(3, Math.min(19, Math.floor(Math.log(360 / span) / Math.log(2))));
        }
        return new MapStatusUpdate(bounds.getCenter(), zoom);
    }
}

package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate: a move of the map to a new centre or zoom,
 * made by MapStatusUpdateFactory.
 */
public class MapStatusUpdate
{
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }

    /** The status after this move; what it leaves unset stays as in from. */
    MapStatus applyTo(MapStatus from)
    {
        return new MapStatus(target != null ? target : from.target,
                zoom != null ? zoom : from.zoom);
    }
}

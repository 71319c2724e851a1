package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Circle: a filled circle on the map. Nothing draws it here, so
 * it keeps none of its settings.
 */
public class Circle extends Overlay
{
    Circle()
    {
        super(0);
    }
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay: something the app has put on a BaiduMap.
 */
public abstract class Overlay
{
    private final int zIndex;

    Overlay(int zIndex)
    {
        this.zIndex = zIndex;
    }

    public int getZIndex()
    {
        return zIndex;
    }
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay takes, each kind
 * making its own overlay.
 */
public abstract class OverlayOptions
{
    abstract Overlay createOverlay();
}

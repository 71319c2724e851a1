package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain view that draws no map tiles and holds the
 * BaiduMap that keeps what the app puts on the map.
 */
public class MapView extends View
{
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    /** A map that draws nothing has no zoom controls to show. */
    public void showZoomControls(boolean show)
    {
    }

    /** There is no map engine to resume or pause here. */
    public void onResume()
    {
    }

    public void onPause()
    {
    }

    /** Drops everything on the map and its listeners. */
    public void onDestroy()
    {
        map.destroy();
    }
}

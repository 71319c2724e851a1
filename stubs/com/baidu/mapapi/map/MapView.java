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
    private boolean zoomControlsShown = true;
    private boolean resumed;

    public MapView(Context context)
    {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public BaiduMap getMap()
    {
        return map;
    }

    public void showZoomControls(boolean show)
    {
        zoomControlsShown = show;
    }

    public boolean isZoomControlsShown()
    {
        return zoomControlsShown;
    }

    public void onResume()
    {
        resumed = true;
    }

    public void onPause()
    {
        resumed = false;
    }

    public boolean isResumed()
    {
        return resumed;
    }

    /** Drops everything on the map and its listeners. */
    public void onDestroy()
    {
        resumed = false;
        map.destroy();
    }
}

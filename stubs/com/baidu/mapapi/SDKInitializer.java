package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer: there is no map engine to load here, so the call
 * the app makes at start has nothing to do.
 */
public class SDKInitializer
{
    public static void initialize(Context context)
    {
    }
}

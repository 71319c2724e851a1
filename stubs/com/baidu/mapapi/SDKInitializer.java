package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer: there is no map engine to load here, so it only
 * keeps the application context that the app hands it at start.
 */
public class SDKInitializer
{
    private static Context appContext;

    public static void initialize(Context context)
    {
        appContext = context.getApplicationContext();
    }

    /** True once the app has called initialize. */
    public static boolean isInitialized()
    {
        return appContext != null;
    }
}

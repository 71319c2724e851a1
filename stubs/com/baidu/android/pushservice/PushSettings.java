package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushSettings: records whether the app asked for debug mode.
 */
public class PushSettings
{
    private static boolean debugMode;

    public static void enableDebugMode(Context context, boolean enabled)
    {
        debugMode = enabled;
    }

    public static boolean isDebugMode()
    {
        return debugMode;
    }
}

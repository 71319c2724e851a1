package com.baidu.android.pushservice;

import android.content.Context;

/**
 * Stand-in for the Baidu push SDK's PushSettings. The SDK's debug mode only adds to its own log,
 * and this stand-in writes none, so there is nothing to switch.
 */
public class PushSettings
{
    public static void enableDebugMode(Context context, boolean enabled)
    {
    }
}

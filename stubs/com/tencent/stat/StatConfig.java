package com.tencent.stat;

import android.util.Log;

/**
 * Stand-in for the Tencent stat (MTA) SDK's StatConfig. There is no analytics service here: it
 * accepts the setting, logs it, and keeps and sends nothing.
 */
public class StatConfig
{
    public static void setInstallChannel(String channel)
    {
        Log.d("StatConfig", "install channel " + channel);
    }
}

package com.tencent.stat;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Tencent stat (MTA) SDK's StatService. There is no analytics service here: it
 * accepts the calls, logs them, and keeps and sends nothing.
 */
public class StatService
{
    private static final String TAG = "StatService";

    public static void onResume(Context context)
    {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context)
    {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}

package com.mz.platform.util;

import android.util.Log;

import com.mz.merchant.config.AppState;

/**
 * Logcat output. Verbose and debug lines are written only while AppState.debugEnabled is on;
 * info, warnings and errors always.
 */
public class LogUtils
{
    public static void verbose(String tag, String msg)
    {
        if (AppState.debugEnabled)
        {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg)
    {
        if (AppState.debugEnabled)
        {
            Log.d(tag, String.valueOf(msg));
        }
    }


    public static void info(String tag, String msg)
    {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg)
    {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg)
    {
        Log.e(tag, String.valueOf(msg));
    }
}

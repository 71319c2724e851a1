package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the TalkingData analytics SDK's TCAgent. There is no analytics service here: it
 * accepts the calls, logs them while LOG_ON is set, and keeps and sends nothing.
 */
public class TCAgent
{
    public static boolean LOG_ON = true;

    private static final String TAG = "TCAgent";

    public static void init(Context context, String appId, String channel)
    {
        log("init " + appId + " " + channel);
    }

    public static void setReportUncaughtExceptions(boolean report)
    {
        log("report uncaught exceptions " + report);
    }

    public static void onPageStart(Context context, String page)
    {
        log("page start " + page);
    }

    public static void onPageEnd(Context context, String page)
    {
        log("page end " + page);
    }

    public static void onResume(Activity activity)
    {
        log("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity)
    {
        log("pause " + activity.getClass().getSimpleName());
    }

    private static void log(String message)
    {
        if (LOG_ON)
        {
            Log.d(TAG, message);
        }
    }
}

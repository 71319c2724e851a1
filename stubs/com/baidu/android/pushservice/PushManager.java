package com.baidu.android.pushservice;

import android.content.Context;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushManager. There is no push server here, so starting work
 * binds nothing: it records the API key and that push was started or resumed, for a run or test
 * to read. A bind result, a message or a notification reaches the app only as a broadcast to its
 * PushMessageReceiver (see there).
 */
public class PushManager
{
    private static String apiKey;
    private static int resumeCount;

    public static void startWork(Context context, int loginType, String apiKey)
    {
        PushManager.apiKey = apiKey;
    }

    public static void resumeWork(Context context)
    {
        resumeCount++;
    }

    /** The push server that would keep the tags and answer through SET_TAGS is not here. */
    public static void setTags(Context context, List<String> tags)
    {
    }

    /** The API key of the last startWork, or null before one. */
    public static String getApiKey()
    {
        return apiKey;
    }

    public static int getResumeCount()
    {
        return resumeCount;
    }
}

package com.baidu.android.pushservice;

import android.content.Context;

import java.util.ArrayList;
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
    private static int loginType;
    private static boolean working;
    private static int resumeCount;
    private static List<String> tags = new ArrayList<String>();

    public static void startWork(Context context, int loginType, String apiKey)
    {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
        working = true;
    }

    public static void resumeWork(Context context)
    {
        resumeCount++;
        working = true;
    }

    /** Records the tags; the push server that would answer through SET_TAGS is not here. */
    public static void setTags(Context context, List<String> tags)
    {
        PushManager.tags = new ArrayList<String>(tags);
    }

    public static List<String> getTags()
    {
        return tags;
    }

    /** The API key of the last startWork, or null before one. */
    public static String getApiKey()
    {
        return apiKey;
    }

    public static int getLoginType()
    {
        return loginType;
    }

    public static boolean isWorking()
    {
        return working;
    }

    public static int getResumeCount()
    {
        return resumeCount;
    }
}

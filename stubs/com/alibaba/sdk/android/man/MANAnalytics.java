package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Alibaba mobile analytics (MAN) SDK's analytics object. There is no analytics
 * service here: it accepts the calls, logs them, and keeps and sends nothing.
 */
public class MANAnalytics
{
    private static final String TAG = "MANAnalytics";

    MANAnalytics()
    {
    }

    public void init(Application application, Context context)
    {
        Log.d(TAG, "init");
    }

    public void setChannel(String channel)
    {
        Log.d(TAG, "channel " + channel);
    }

    public void userRegister(String userName)
    {
        Log.d(TAG, "register " + userName);
    }

    public void updateUserAccount(String userName, String userId)
    {
        Log.d(TAG, "account " + userName + " " + userId);
    }
}

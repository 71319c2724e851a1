/*
 * Turns each broadcast into one call of the matching abstract callback: onReceive reads the shared
 * extras (error code, request id, custom content, title, description) once, picks the callback by
 * an exact match on the action, and adds that action's own extras; a broadcast with any other
 * action, or with none, calls nothing.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu push SDK's PushMessageReceiver, the base of the app's push receiver. The
 * push service's reports arrive as broadcasts, one action for each callback, with the callback's
 * arguments as extras under the names below; the app's manifest lists the actions on its
 * receiver. A run or test sends such a broadcast to play the push service.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver
{
    /** Extras: EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID, EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID. */
    public static final String ACTION_BIND = "com.baidu.android.pushservice.BIND";
    /** Extras: EXTRA_ERROR_CODE, EXTRA_REQUEST_ID. */
    public static final String ACTION_UNBIND = "com.baidu.android.pushservice.UNBIND";
    /** Extras: EXTRA_MESSAGE, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.MESSAGE";
    /** Extras: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_NOTIFICATION_ARRIVED =
            "com.baidu.android.pushservice.NOTIFICATION_ARRIVED";
    /** Extras: EXTRA_TITLE, EXTRA_DESCRIPTION, EXTRA_CUSTOM_CONTENT. */
    public static final String ACTION_NOTIFICATION_CLICKED =
            "com.baidu.android.pushservice.NOTIFICATION_CLICKED";
    /** Extras: EXTRA_ERROR_CODE, EXTRA_SUCCESS_TAGS, EXTRA_FAIL_TAGS, EXTRA_REQUEST_ID. */
    public static final String ACTION_SET_TAGS = "com.baidu.android.pushservice.SET_TAGS";
    /** Extras: EXTRA_ERROR_CODE, EXTRA_SUCCESS_TAGS, EXTRA_FAIL_TAGS, EXTRA_REQUEST_ID. */
    public static final String ACTION_DEL_TAGS = "com.baidu.android.pushservice.DEL_TAGS";
    /** Extras: EXTRA_ERROR_CODE, EXTRA_TAGS, EXTRA_REQUEST_ID. */
    public static final String ACTION_LIST_TAGS = "com.baidu.android.pushservice.LIST_TAGS";

    /** An int, 0 for success; missing reads as 0. */
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHANNEL_ID = "channelId";
    public static final String EXTRA_REQUEST_ID = "requestId";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_CUSTOM_CONTENT = "customContentString";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    /** String array lists. */
    public static final String EXTRA_SUCCESS_TAGS = "sucessTags";
    public static final String EXTRA_FAIL_TAGS = "failTags";
    public static final String EXTRA_TAGS = "tags";

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags,
            String requestId);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        String title = intent.getStringExtra(EXTRA_TITLE);
        String description = intent.getStringExtra(EXTRA_DESCRIPTION);
        if (ACTION_BIND.equals(action))
        {
            onBind(context, errorCode, intent.getStringExtra(EXTRA_APP_ID),
                    intent.getStringExtra(EXTRA_USER_ID), intent.getStringExtra(EXTRA_CHANNEL_ID),
                    requestId);
        } else if (ACTION_UNBIND.equals(action))
        {
            onUnbind(context, errorCode, requestId);
        } else if (ACTION_MESSAGE.equals(action))
        {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
        } else if (ACTION_NOTIFICATION_ARRIVED.equals(action))
        {
            onNotificationArrived(context, title, description, custom);
        } else if (ACTION_NOTIFICATION_CLICKED.equals(action))
        {
            onNotificationClicked(context, title, description, custom);
        } else if (ACTION_SET_TAGS.equals(action))
        {
            onSetTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
        } else if (ACTION_DEL_TAGS.equals(action))
        {
            onDelTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
                    intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
        } else if (ACTION_LIST_TAGS.equals(action))
        {
            onListTags(context, errorCode, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
        }
    }
}

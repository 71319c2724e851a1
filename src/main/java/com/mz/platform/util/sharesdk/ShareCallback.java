package com.mz.platform.util.sharesdk;

import android.content.Context;

import com.mz.platform.base.ShareApi;
import com.mz.platform.util.LogUtils;

/**
 * The app's follow-up to a share that the share service reports done: it is logged, and the
 * caller's callback, if any, hears of it.
 */
public class ShareCallback
{
    private static final String TAG = "ShareCallback";

    private final Context context;

    private final ShareDataBean data;

    private final ShareApi.Callback done;

    public ShareCallback(Context context, ShareDataBean data)
    {
        this(context, data, null);
    }

    public ShareCallback(Context context, ShareDataBean data, ShareApi.Callback done)
    {
        this.context = context;
        this.data = data;
        this.done = done;
    }

    public void onComplete(int channel)
    {
        LogUtils.info(TAG, "shared " + data.Key + " (" + data.ShareId + ") to channel " + channel + " from "
                + context.getClass().getSimpleName());
        if (done != null)
        {
            done.onDone();
        }
    }
}

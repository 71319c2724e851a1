/*
 * Reports a failed share. onError logs the share key, share id and channel, and shows a failure
 * toast only when showToast was set at construction. The data object must not be null, because
 * onError reads its fields.
 */
package com.mz.platform.util.sharesdk;

import android.content.Context;

import com.mz.merchant.R;
import com.mz.platform.util.LogUtils;
import com.mz.platform.util.ToastUtil;

/**
 * Tells the user how a share ended, when showToast is set, and logs it.
 */
public class ShareResultCallback
{
    private static final String TAG = "ShareResult";

    private final Context context;

    private final ShareDataBean data;

    private final boolean showToast;

    public ShareResultCallback(Context context, ShareDataBean data, boolean showToast)
    {
        this.context = context;
        this.data = data;
        this.showToast = showToast;
    }

    public void onError(int channel)
    {
        LogUtils.warn(TAG, "share " + data.Key + " (" + data.ShareId + ") to channel " + channel + " failed");
        if (showToast)
        {
            ToastUtil.show(context, R.string.share_failed);
        }
    }
}

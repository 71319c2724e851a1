package com.mz.platform.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mz.merchant.R;

/**
 * Opens a web address in the browser. An address without a scheme is taken as http; an empty
 * one does nothing.
 */
public class LinkUtil
{
    public static void openLink(Context context, String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        String address = url.trim();
        if (!address.contains("://"))
        {
            address = "http://" + address;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try
        {
            context.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            ToastUtil.show(context, R.string.link_no_browser);
        }
    }
}

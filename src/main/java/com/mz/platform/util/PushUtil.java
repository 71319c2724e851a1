package com.mz.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Names the logged-in user to the push service, as a tag of this device, so that messages meant
 * for the user reach it. The tag is sent once per alias after each init(); the service reports
 * the outcome to the push receiver's onSetTags.
 */
public class PushUtil
{
    private static String boundAlias;

    public static synchronized void init()
    {
        boundAlias = null;
    }

    public static synchronized void setAlias(Context context, String alias)
    {
        if (TextUtils.isEmpty(alias) || alias.equals(boundAlias))
        {
            return;
        }
        List<String> tags = new ArrayList<String>();
        tags.add(alias);
        PushManager.setTags(context.getApplicationContext(), tags);
        boundAlias = alias;
    }

}

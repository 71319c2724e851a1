/*
 * Gates the push service start on a stored flag: init applies the debug setting, then calls
 * startWork only while the flag kept in PreferenceStore under BIND_FLAG is false. setBound writes
 * that flag and isBound reads it, so a stored true stops later init calls from starting work
 * again. The api key comes from the application's manifest meta-data through getMetaValue.
 */
package com.mz.merchant.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.mz.platform.util.PreferenceStore;

/**
 * 百度push的启动和绑定状态：绑定结果由MzPushMessageReceiver记下，已绑定时不再重复startWork
 */
public class PushManager2
{
    private static final String BIND_FLAG = "baidu_push_bind_flag";

    /**
     * 启动push服务，api_key取自manifest的meta-data
     * 
     * @param debug 是否打开push的调试模式
     */
    public static void init(Context context, boolean debug)
    {
        PushSettings.enableDebugMode(context, debug);
        // The debug setting is applied on every call, even when the flag skips startWork.
        if (!isBound(context))
        {
            // If the api_key meta-data is absent, getMetaValue yields null and that null is passed
            // to startWork.
            PushManager.startWork(context.getApplicationContext(), 0, getMetaValue(context, "api_key"));
        }
    }

    public static boolean isBound(Context context)
    {
        // Defaults to false, so a first run always reaches startWork.
        return PreferenceStore.getInstance(context).getBoolean(BIND_FLAG, false);
    }

    public static void setBound(Context context, boolean bound)
    {
        PreferenceStore.getInstance(context).putBoolean(BIND_FLAG, bound);
    }

    /**
     * 读取application下名为metaKey的meta-data，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey)
    {
        String value = null;
        try
        {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null)
            {
                value = metaData.getString(metaKey);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return value;
    }
}

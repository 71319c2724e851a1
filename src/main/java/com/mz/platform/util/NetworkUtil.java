package com.mz.platform.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The network state, and the id that names this installation to the push service.
 */
public class NetworkUtil
{
    private static final String KEY_UUID = "device_uuid";

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A random id made on first use and kept in the preferences, so it stays the same until the
     * app's data is cleared.
     */
    public static synchronized String getUuid(Context context)
    {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String uuid = store.getString(KEY_UUID, "");
        if (TextUtils.isEmpty(uuid))
        {
            uuid = UUID.randomUUID().toString();
            store.putString(KEY_UUID, uuid);
        }
        return uuid;
    }
}

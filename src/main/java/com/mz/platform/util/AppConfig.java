package com.mz.platform.util;

import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mz.merchant.config.AppState;

import java.util.Locale;

/**
 * Facts about the build and the device: the debug switch, the launcher's way of showing an
 * unread count on the app icon (taken from the maker), the SDK level and the device id, plus the
 * soft keyboard.
 */
public class AppConfig
{
    public static boolean isDebug = AppState.debugEnabled;

    private static final String MAKER = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);

    /** The count rides on the notification itself. */
    public static boolean isNotificationBadge = MAKER.contains("xiaomi");

    public static boolean isAospBadge = MAKER.contains("lge");

    public static boolean isSonyBadge = MAKER.contains("sony");

    public static boolean isHtcBadge = MAKER.contains("htc");

    public static boolean isGenericBadge = MAKER.contains("samsung");

    public static boolean isHuaweiBadge = MAKER.contains("huawei");

    public static boolean isNotificationNumBadge = MAKER.contains("vivo");

    public static int getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The device id, or "" where the phone state may not be read.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context)
    {
        try
        {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        }
        catch (RuntimeException e)
        {
            return "";
        }
    }

    public static void showKeyboard(Context context, EditText editText)
    {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Context context, IBinder windowToken)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

}

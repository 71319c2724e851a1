/*
 * Keeps app-wide session data and settings in static fields shared across the app: the current
 * LoginBean user, latitude and longitude, server base address, retry count, version details and
 * switches for debug, RSA encryption, sound and forced update.
 */
package com.mz.merchant.config;

import android.os.Build;

import com.mz.merchant.account.LoginBean;

public class AppState {
    public static LoginBean currentUser;
    public static double latitude;
    public static double longitude;

    /**
     * The API server's base address; the API and web addresses are relative to it.
     */
    public static String serverLocation = "http://127.0.0.1:8080/";

    public static int maxRetries = 4;
    public static boolean debugEnabled = false;
    public static String versionName = "1.0.5";
    /**
     * Read once when the class is initialised, from the running device's SDK level.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static String pendingMessage = "";
    public static boolean rsaEncryptEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean forceUpdate = false;
}

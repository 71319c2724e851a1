/*
 * Restores the signed-in user from preferences and sends login requests. restoreLogin parses the
 * full login response stored under "login" into AppState.currentUser and may save that user's
 * portrait URL under a per-user key. The two request methods clear AppState.pendingMessage and
 * post credentials with the RSA flag. The login screen in this document stores the response first
 * and then calls restoreLogin, so this order must stay.
 */
package com.mz.merchant.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class LoginHelper {

    /**
     * Returns null when nothing is stored. If parsing throws before Data is assigned, the empty
     * LoginBean created above is returned instead. On success the same Data object is both
     * returned and set as AppState.currentUser.
     */
    public static LoginBean restoreLogin(Context context) {
        PreferenceStore preference = PreferenceStore.getInstance(context);
        String jsonString = preference.getString("login", "");
        LoginBean loginBean = new LoginBean();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                Type type = new TypeToken<BaseResponseBean<LoginBean>>() {
                }.getType();
                BaseResponseBean<LoginBean> baseResponse = new Gson().fromJson(jsonString, type);
                loginBean = baseResponse.Data;
                AppState.currentUser = baseResponse.Data;
                // Sex is filled from Gender, so code that reads Sex sees the same value.
                AppState.currentUser.Sex = AppState.currentUser.Gender;
                if (!AppState.forceUpdate) {// 如果是强制更新，则不更新人像url
                    String userName = AppState.currentUser != null ? AppState.currentUser.UserName : null;
                    String photoUrl = baseResponse.Data != null ? baseResponse.Data.PhotoUrl : null;
                    savePortraitUrl(context, userName, photoUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loginBean = null;
        }
        return loginBean;
    }

    /**
     * The current value of AppState.rsaEncryptEnabled is sent as the key_rsa_encrypt request
     * parameter, next to the code and login type.
     */
    public static String requestLoginByCode(Context context, String code, int loginRoution, ResponseCallback<JSONObject> callback) {
        AppState.pendingMessage = null;
        RequestParams params = new RequestParams();
        params.put("Code", code);
        params.put("LoginType", loginRoution);
        params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);

        return HttpClient.getInstance(context).post(ApiUrls.loginByCodeUrl, params, callback);
    }

    public static String requestLoginByPassword(Context context, String userAccount, String password, ResponseCallback<JSONObject> callback) {
        AppState.pendingMessage = null;
        RequestParams params = new RequestParams();
        params.put("UserAccount", userAccount);
        params.put("Password", password);
        params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);

        return HttpClient.getInstance(context).post(ApiUrls.loginByPasswordUrl, params, callback);
    }

    /**
     * Builds a per-user preference key by appending a suffix, e.g. "abc" becomes
     * "abcuserPortrait". An empty or null name gives null.
     */
    public static String getPortraitKey(String userName) {
        return TextUtils.isEmpty(userName) ? null : userName + "userPortrait";
    }

    /**
     * Skips the write when no key can be built, so no portrait entry is stored without a user
     * name. The URL itself may be null.
     */
    public static void savePortraitUrl(Context context, String userName, String url) {
        PreferenceStore ps = PreferenceStore.getInstance(context);
        String photoUrlKey = getPortraitKey(userName);
        if (!TextUtils.isEmpty(photoUrlKey)) {
            ps.putString(photoUrlKey, url);
        }
    }

}

/*
 * Fetches home screen data and unpacks the JSON reply into a HomeBean. requestHome sends a GET to
 * ApiUrls.HOME_INFO through the shared HttpClient and returns whatever String HttpClient.get gives
 * back. The reply arrives at the caller's callback, whose text parseHomeBean can turn into the
 * Data of the BaseResponseBean envelope.
 */
package com.mz.merchant.main.home;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

public class HomeService extends ShareApi {

    /**
     * <p>Function Name: parseHomeBean</p>
     * <p>Description:解析首页内容，失败时返回 null</p>
     * @param json
     * @return
     */
    public static HomeBean parseHomeBean(String json) {
        HomeBean bean = null;
        try {
            if (json != null) {
                BaseResponseBean<HomeBean> b = null;
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the full generic type
                // BaseResponseBean<HomeBean> at runtime, so Gson builds Data as a HomeBean instead
                // of a generic map.
                b = gson.fromJson(json, new TypeToken<BaseResponseBean<HomeBean>>() {
                }.getType());
                // If Gson yields a null envelope, reading b.Data throws, and the catch below turns
                // that into a null result, the same as for null json or malformed text.
                bean = b.Data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * <p>Function Name: requestHome</p>
     * <p>Description:请求首页数据</p>
     * @param context
     * @param callback
     * @return
     */
    public static final String requestHome(Context context, ResponseCallback<JSONObject> callback) {
        HttpClient httpClient = HttpClient.getInstance(context);
        String url = ApiUrls.HOME_INFO;
        return httpClient.get(url, callback);
    }
}

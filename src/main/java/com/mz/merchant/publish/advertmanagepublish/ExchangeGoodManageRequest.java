/*
 * Static request helpers for managing exchange goods. deleteProduct posts the caller-built params
 * to ApiUrls.DELETE_GOODS through the shared HttpClient and passes back what post returns, with
 * the outcome delivered to the callback.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Context;

import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 兑换商品管理列表的请求
 */
public class ExchangeGoodManageRequest
{
    /**
     * 删除兑换商品，params 带 ProductId；返回请求的 tag
     */
    public static String deleteProduct(Context context, RequestParams params, ResponseCallback<JSONObject> callback)
    {
        return HttpClient.getInstance(context).post(ApiUrls.DELETE_GOODS, params, callback);
    }
}

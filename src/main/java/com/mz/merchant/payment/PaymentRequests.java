/*
 * Static helpers that post payment and order-creation requests through the shared HttpClient, plus
 * Gson parsers for their responses. The post methods return the request string from
 * HttpClient.post and hand results to the caller's ResponseCallback. Each parser deserialises the
 * BaseResponseBean envelope with the payload type filled in and returns its Data field.
 */
package com.mz.merchant.payment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class PaymentRequests {

    /**
     * The caller builds the whole parameter set; nothing is added here.
     */
    public static String requestPayment(Context context, RequestParams params, ResponseCallback<JSONObject> callback) {
        HttpClient task = HttpClient.getInstance(context);
        return task.post(ApiUrls.paymentUrl, params, callback);
    }

    /**
     * Returns null for a null input, or when parsing throws; an empty or JSON-null body leaves
     * baseResponseBean null, and the resulting exception is caught.
     */
    public static final PaymentBean parsePayment(String result) {
        PaymentBean paymentBean = null;
        if (result != null) {
            try {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // PaymentBean inside the envelope rather than a raw map.
                Type type = new TypeToken<BaseResponseBean<PaymentBean>>() {
                }.getType();
                Gson gson = new Gson();
                BaseResponseBean<PaymentBean> baseResponseBean = gson.fromJson(result, type);
                paymentBean = baseResponseBean.Data;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paymentBean;
    }

    /**
     * Packs the order fields under keys matching the parameter names and posts them to the
     * create-order URL.
     */
    public static final String createOrder(Context context
            , int OrderType
            , String OrderSerialNo
            , long ItemCount
            , int PaymentType
            , long AdvertCode
            , ResponseCallback<JSONObject> callback) {
        RequestParams params = new RequestParams();
        params.put("OrderType", OrderType);
        params.put("PaymentType", PaymentType);
        params.put("ItemCount", ItemCount);
        params.put("AdvertCode", AdvertCode);
        params.put("OrderSerialNo", OrderSerialNo);
        // Passes the same app-wide key_rsa_encrypt flag that the transfer requests send.
        params.put("key_rsa_encrypt",AppState.rsaEncryptEnabled);

        HttpClient task = HttpClient.getInstance(context);
        return task.post(ApiUrls.createOrderUrl, params, callback);
    }

    public static OrderSettlementBean parseSettlement(String result) {
        // Pre-filled so that, if parsing throws, the method returns the Data of this empty
        // envelope instead of failing. A null input makes Gson return null, and then the method
        // returns null.
        BaseResponseBean<OrderSettlementBean> baseResponseBean = new BaseResponseBean<OrderSettlementBean>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BaseResponseBean<OrderSettlementBean>>() {
            }.getType();
            baseResponseBean = gson.fromJson(result, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseResponseBean == null ? null : baseResponseBean.Data;
    }

    public static BuyNotifyBean parseBuyNotify(String result) {
        // Same pattern as parseSettlement: an exception keeps the empty envelope, and a null
        // envelope from Gson gives null.
        BaseResponseBean<BuyNotifyBean> baseResponseBean = new BaseResponseBean<BuyNotifyBean>();
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<BaseResponseBean<BuyNotifyBean>>() {
            }.getType();
            baseResponseBean = gson.fromJson(result, type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return baseResponseBean == null ? null : baseResponseBean.Data;
    }


}

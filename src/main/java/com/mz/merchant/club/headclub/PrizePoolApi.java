/*
 * Pairs the prize pool request with its parser. requestPrizePool starts a GET on
 * ApiUrls.PRIZE_POOL and returns the string HttpClient.get gives back. parsePrizePool turns a
 * response body into a PrizePoolBean. The class keeps no state between the two calls.
 */
package com.mz.merchant.club.headclub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 奖池的请求与解析
 */
public class PrizePoolApi
{
    /**
     * 奖池信息
     */
    public static String requestPrizePool(Context context, ResponseCallback<JSONObject> callBack)
    {
        return HttpClient.getInstance(context).get(ApiUrls.PRIZE_POOL, callBack);
    }

    /**
     * 解析奖池信息；解析失败或没有 Data 时为 null
     */
    public static PrizePoolBean parsePrizePool(String json)
    {
        PrizePoolBean prizePool = null;
        try
        {
            // The TypeToken keeps BaseResponseBean's type argument, so Gson builds Data as a
            // PrizePoolBean.
            Type type = new TypeToken<BaseResponseBean<PrizePoolBean>>()
            {
            }.getType();
            BaseResponseBean<PrizePoolBean> beanObj = new Gson().fromJson(json, type);
            if (beanObj != null)
            {
                prizePool = beanObj.Data;
            }
        }
        catch (Exception e)
        {
            // Errors are only logged, and the method then returns null, the same result as a
            // response with no Data.
            e.printStackTrace();
        }
        return prizePool;
    }
}

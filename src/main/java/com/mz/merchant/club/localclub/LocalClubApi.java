/*
 * Wraps the local club's server calls. getPartners issues a GET, and parsePartners turns its
 * response into a list of MyExpandPartnerBean. applyCopartner sends a POST with three form fields.
 * Both request methods return whatever HttpClient returns and report through the given
 * ResponseCallback; the class keeps no state.
 */
package com.mz.merchant.club.localclub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商会的请求与解析：扩展合伙人列表和新合伙人申请
 */
public class LocalClubApi
{
    /**
     * 我的扩展合伙人
     */
    public static String getPartners(Context context, ResponseCallback<JSONObject> callBack)
    {
        return HttpClient.getInstance(context).get(ApiUrls.URL_EXPAND_PARTNER_LIST, callBack);
    }

    /**
     * 解析扩展合伙人；解析失败或没有 Data 时为 null
     */
    public static ArrayList<MyExpandPartnerBean> parsePartners(String json)
    {
        ArrayList<MyExpandPartnerBean> partners = null;
        try
        {
            // The nested TypeToken keeps both type arguments, so Data comes back as an ArrayList
            // of MyExpandPartnerBean rather than a list of maps.
            Type type = new TypeToken<BaseResponseBean<ArrayList<MyExpandPartnerBean>>>()
            {
            }.getType();
            BaseResponseBean<ArrayList<MyExpandPartnerBean>> beanObj = new Gson().fromJson(json, type);
            if (beanObj != null)
            {
                partners = beanObj.Data;
            }
        }
        catch (Exception e)
        {
            // Errors are logged and the method returns null, the same as when Data is missing.
            e.printStackTrace();
        }
        return partners;
    }

    /**
     * 申请新合伙人：商家账户、推荐人账户和选定的职位
     */
    public static String applyCopartner(Context context, String businessAccount, String recommendedAccount,
            int positionId, ResponseCallback<JSONObject> callBack)
    {
        // The parameter names differ from the server keys: businessAccount is sent as
        // MerchantAccount, recommendedAccount as RecommendAccount and positionId as TitleId.
        RequestParams params = new RequestParams();
        params.put("MerchantAccount", businessAccount);
        params.put("RecommendAccount", recommendedAccount);
        params.put("TitleId", positionId);
        return HttpClient.getInstance(context).post(ApiUrls.RECOMMEND_MERCHANT, params, callBack);
    }
}

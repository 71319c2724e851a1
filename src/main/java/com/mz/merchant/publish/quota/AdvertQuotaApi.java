/*
 * Wraps the advert quota HTTP calls: a GET for the quota list, a POST that sends a product spec
 * bean as a JSON body, and a Gson parser that takes the AdvertLimitBean out of a BaseResponseBean
 * envelope. Request results come back through the ResponseCallback handler passed in.
 */
package com.mz.merchant.publish.quota;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 广告额度接口
 * 
 * */
public class AdvertQuotaApi extends ShareApi {
	
	/**
	 * 解析广告额度对象
	 * 
	 * @param jsonStr 广告额度json字符串
	 * @return 广告额度对象
	 * */
	public static AdvertLimitBean parseAdvertLimit(String jsonStr) {
		AdvertLimitBean bean = null;
		
		// A null input, or any exception while parsing or reading Data (a null envelope included),
		// leaves bean null, so callers must handle a null result.
		try {
			if (null != jsonStr) {
				Gson gson = new Gson();
				// The anonymous TypeToken keeps the generic parameter, so Gson builds the Data
				// field as an AdvertLimitBean.
				BaseResponseBean<AdvertLimitBean> response = gson.fromJson(jsonStr,
						new TypeToken<BaseResponseBean<AdvertLimitBean>>() {
				        }.getType());
				
				bean = response.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return bean;
	}

	/**
	 * 获取广告额度列表
	 * 
	 * @param context 上下文
	 * @param handler 回调
	 * */
	public static final String getQuotaList(Context context, final ResponseCallback<JSONObject> handler) {		
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_QUOTA_LIST, handler);
	}
	
	/**
	 * 上传商品规格额度
	 * 
	 * @param context 上下文
	 * @param postProductSpecBean 参数
	 * @param handler 回调
	 * */
	public static final String postProductSpec(Context context, PostProductSpecBean postProductSpecBean, final ResponseCallback<JSONObject> handler) {
		RequestParams params = new RequestParams();
		
		Gson gson = new Gson();
		// The whole bean becomes one JSON string that is set as the raw request body rather than
		// as form parameters.
		String jsonBody = gson.toJson(postProductSpecBean);
		params.setBody((Object) jsonBody);
		
		return HttpClient.getInstance(context).post(ApiUrls.POST_PRODUCT_SPEC, params, handler);
	}
}

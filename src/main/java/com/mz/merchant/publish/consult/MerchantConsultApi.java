/*
 * Static helpers for the consultation endpoints. Each request method fills a RequestParams and
 * hands it, with the caller's callback, to the shared HttpClient. It returns the String that call
 * gives back, and callers pass that String to showProgressDialog. The two parse methods unwrap the
 * Data field of a BaseResponseBean reply into the main or the detail bean. No state is kept
 * between calls.
 */
package com.mz.merchant.publish.consult;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MerchantConsultApi {

	/**
	 * Returns null for a null response or on any failure. An empty or unparsable body makes Gson
	 * return null or throw, and the Data access that follows then raises an exception, which the
	 * catch absorbs.
	 */
	public static MerchantConsultMainBean parseMainBean(String response) {
		MerchantConsultMainBean bean = null;
		if (null != response) {
			try {
				Gson gson = new Gson();
				TypeToken<BaseResponseBean<MerchantConsultMainBean>> typeToken = new TypeToken<BaseResponseBean<MerchantConsultMainBean>>() {
				};
				Type type = typeToken.getType();
				BaseResponseBean<MerchantConsultMainBean> baseBean = gson.fromJson(response, type);
				bean = baseBean.Data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;

	}

	/**
	 * The int argument goes out under the Type key, beside CounselId. MerchantConsultAdapter
	 * passes its pageSize of 10 here.
	 */
	public static String replyConsult(Context context, long counselId, int pageSize,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("Type", pageSize);
		params.put("CounselId", counselId);
		return HttpClient.getInstance(context).post(ApiUrls.REPLY_CONSULT, params, callback);
	}

	/**
	 * Sends the id as CounselId with GET. fetchConsultDetail posts the same key to a different
	 * endpoint.
	 */
	public static String fetchConsultInfo(Context context, long customId, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("CounselId", customId);
		return HttpClient.getInstance(context).get(ApiUrls.CONSULT_INFO, params, callback);
	}

	public static String sendMessage(Context context, long customId, String message, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("CounselId", customId);
		params.put("Content", message);
		return HttpClient.getInstance(context).post(ApiUrls.SEND_MESSAGE, params, callback);
	}

	public static String fetchMainInfo(Context context, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).get(ApiUrls.CONSULT_MAIN_INFO, callback);
	}

	/**
	 * The ids become a JSON array under CounselIds, and an empty list sends an empty array. If
	 * building the array throws, for example on a null list, the error is printed and the request
	 * is still posted without that key.
	 */
	public static String deleteConsults(Context context, ArrayList<Long> ids,

	ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();

		try {
			JSONArray ar = new JSONArray();
			for (Long id : ids) {
				ar.put(id);
			}
			params.put("CounselIds", ar);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return HttpClient.getInstance(context).post(ApiUrls.DELETE_CONSULTS, params, callback);
	}
	
	/**
	 * Gives the consults one label; the ids go as in deleteConsults.
	 */
	public static String setLabel(Context context, ArrayList<Long> ids, String label,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		JSONArray ar = new JSONArray();
		for (Long id : ids) {
			ar.put(id);
		}
		// Unlike deleteConsults, nothing here catches errors, so a null id list throws to the
		// caller before any request is sent.
		params.put("CounselIds", ar);
		params.put("LabelName", label);
		return HttpClient.getInstance(context).post(ApiUrls.SET_CONSULT_LABEL, params, callback);
	}

	/**
	 * Unwraps the reply the same way parseMainBean does, but with the detail type token. It
	 * returns null on null or failed input.
	 */
	public static MerchantConsultDetailInfoBean parseDetailBean(String response) {
		MerchantConsultDetailInfoBean bean = null;
		if (null != response) {
			try {
				Gson gson = new Gson();
				TypeToken<BaseResponseBean<MerchantConsultDetailInfoBean>> typeToken = new TypeToken<BaseResponseBean<MerchantConsultDetailInfoBean>>() {
				};
				Type type = typeToken.getType();
				BaseResponseBean<MerchantConsultDetailInfoBean> baseBean = gson.fromJson(response, type);
				bean = baseBean.Data;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bean;

	}

	public static String fetchConsultDetail(Context context, long customId, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("CounselId", customId);
		return HttpClient.getInstance(context).post(ApiUrls.CONSULT_DETAIL, params, callback);
	}

}

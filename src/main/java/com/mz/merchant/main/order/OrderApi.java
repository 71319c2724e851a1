/*
 * Static helpers for order endpoints. The request methods post parameters through the shared
 * HttpClient and return the string it gives back. The parse methods turn a response JSON string
 * into beans with Gson, wrapping the payload type in BaseResponseBean and returning its Data
 * field. The single-object parsers start from an empty BaseResponseBean so a parse exception still
 * returns that bean's Data, while the list parsers return null on any failure or missing data.
 */
package com.mz.merchant.main.order;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.main.order.city.CityCountBean;
import com.mz.merchant.main.order.city.CityDetailBean;
import com.mz.merchant.main.order.mail.LogisticsCompanyBean;
import com.mz.merchant.main.order.mail.MailCountBean;
import com.mz.merchant.main.order.mail.MailDetailBean;
import com.mz.merchant.main.order.mail.OrderProcessBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.util.List;

import org.json.JSONObject;

public class OrderApi {

	/**
	 * The string from HttpClient.post is passed back unchanged to the caller.
	 */
	public static String requestOrderCounts(Context context, ResponseCallback<JSONObject> responseCallback) {
		RequestParams params = new RequestParams();
		// Sends need_cache_key as true along with the request.
		params.put("need_cache_key", true);
		return HttpClient.getInstance(context).post(ApiUrls.orderCountsUrl, params, responseCallback);
	}

	public static CityCountBean parseCityCount(String json) {
		BaseResponseBean<CityCountBean> responseBean = new BaseResponseBean<CityCountBean>();
		try {
			Gson gson = new Gson();
			// An anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
			// builds a CityCountBean for Data instead of a generic map.
			responseBean = gson.fromJson(json, new TypeToken<BaseResponseBean<CityCountBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean.Data;
	}

	public static MailCountBean parseMailCount(String json) {
		BaseResponseBean<MailCountBean> responseBean = new BaseResponseBean<MailCountBean>();
		try {
			Gson gson = new Gson();
			responseBean = gson.fromJson(json, new TypeToken<BaseResponseBean<MailCountBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean.Data;
	}

	public static String requestOrderDetail(Context context, long ordercode, ResponseCallback<JSONObject> responseCallback) {
		RequestParams params = new RequestParams();
		// Posts only the order code, under the key OrderCode.
		params.put("OrderCode", ordercode);
		return HttpClient.getInstance(context).post(ApiUrls.orderDetailUrl, params, responseCallback);
	}

	public static CityDetailBean parseCityDetail(String json) {
		BaseResponseBean<CityDetailBean> responseBean = new BaseResponseBean<CityDetailBean>();
		try {
			Gson gson = new Gson();
			responseBean = gson.fromJson(json, new TypeToken<BaseResponseBean<CityDetailBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean.Data;
	}

	public static MailDetailBean parseMailDetail(String json) {
		BaseResponseBean<MailDetailBean> responseBean = new BaseResponseBean<MailDetailBean>();
		try {
			Gson gson = new Gson();
			responseBean = gson.fromJson(json, new TypeToken<BaseResponseBean<MailDetailBean>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean.Data;
	}

	public static String requestExchangeDetail(Context context, long ordercode, long exchangecode, ResponseCallback<JSONObject> responseCallback) {
		RequestParams params = new RequestParams();
		params.put("OrderCode", ordercode);
		// Both codes go in one post to the exchange detail endpoint, as OrderCode and
		// ExchangeCode.
		params.put("ExchangeCode", exchangecode);
		return HttpClient.getInstance(context).post(ApiUrls.exchangeDetailUrl, params, responseCallback);
	}

	public static List<OrderProcessBean> parseOrderProcesses(String json) {
		List<OrderProcessBean> bean = null;
		try {
			Gson gson = new Gson();
			BaseResponseBean<List<OrderProcessBean>> responseBean = gson.fromJson(json,
					new TypeToken<BaseResponseBean<List<OrderProcessBean>>>() {
					}.getType());
			// A null envelope or null Data leaves the result null, so callers must check for null
			// rather than for an empty list.
			if (responseBean != null && responseBean.Data != null) {
				bean = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static List<LogisticsCompanyBean> parseLogisticsCompanies(String json) {
		List<LogisticsCompanyBean> bean = null;
		try {
			Gson gson = new Gson();
			BaseResponseBean<List<LogisticsCompanyBean>> responseBean = gson.fromJson(json,
					new TypeToken<BaseResponseBean<List<LogisticsCompanyBean>>>() {
					}.getType());
			// Same rule as the order process parser: a missing envelope or Data, or an exception,
			// gives null.
			if (responseBean != null && responseBean.Data != null) {
				bean = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}

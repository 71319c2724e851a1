/*
 * Builds GET requests for advert module details, versions, bidding info, status and throw details
 * through the shared HttpClient, choosing endpoints by throw type, and parses a module-detail
 * response with Gson. Each request method returns the result of HttpClient.get and hands the
 * response to the given callback. parseModuleDetail decodes the module-detail response.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;

import org.json.JSONObject;

/***
 * 创建广告时接口的调用
 * 
 */
public class AdvertRequests {

	/***
	 * 解析广告模块的详情
	 * 
	 * @param response
	 * @return
	 */
	public static AdvertModuleDetailBean parseModuleDetail(JSONObject response) {
		// Returns null for a null response; if the JSON cannot be parsed or yields no wrapper, the
		// exception is caught and logged and null is returned.
		AdvertModuleDetailBean module = null;
		try {
			if (response != null) {
				Type type = new TypeToken<BaseResponseBean<AdvertModuleDetailBean>>() {
				}.getType();
				BaseResponseBean<AdvertModuleDetailBean> bean = new Gson().fromJson(
						response.toString(), type);
				module = bean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return module;
	}

	/***
	 * 请求模块详情
	 * 
	 * @param context
	 * @param throwType
	 * @param throwCode
	 * @param advertCode
	 * @param comefrom
	 * @param callback
	 */
	public static String requestModuleDetail(Context context, int throwType,
			long throwCode, long advertCode, int comefrom,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("ThrowCode", throwCode);
		params.put("AdvertCode", advertCode);
		params.put("Comefrom", comefrom);

		// Types 20 and 30 each have their own endpoint; every other type uses MODULE_DETAIL, and
		// all three get the same three parameters.
		if (throwType == 20) {
			return HttpClient.getInstance(context).get(ApiUrls.MODULE_DETAIL_FOR_TYPE_20, params, callback);
		} else if (throwType == 30)
		{
			return HttpClient.getInstance(context).get(ApiUrls.MODULE_DETAIL_FOR_TYPE_30, params, callback);
		} else {
			return HttpClient.getInstance(context).get(ApiUrls.MODULE_DETAIL, params, callback);
		}
	}

	/***
	 * 请求广告的历史版本
	 * 
	 * @param advertCode
	 * @param versionId
	 * @param callback
	 * @return
	 */
	public static String requestAdvertVersion(Context context, long advertCode,
			int versionId, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertCode);
		params.put("VersionId", versionId);
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_VERSION_DETAIL, params, callback);
	}

	/***
	 * 获取投标信息
	 * 
	 * @param advertCode
	 * @param augmentedParityPrice
	 * @param callback
	 * @return
	 */
	public static String requestBiddingInfo(Context context, long advertCode,
			long augmentedParityPrice, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertCode);
		// The augmentedParityPrice argument is sent under the key BiddingId.
		params.put("BiddingId", augmentedParityPrice);
		return HttpClient.getInstance(context).get(ApiUrls.BIDDING_INFO, params, callback);
	}

	/***
	 * 根据广告编号请求
	 * 
	 * @param advertCode
	 * @param callback
	 * @return
	 */
	public static String requestAdvertStatus(Context context, long advertCode,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertCode);
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_STATUS, params, callback);
	}

	/***
	 * 请求广告投放的详情
	 * 
	 * @param context
	 * @param throwType
	 * @param throwCode
	 * @param advertCode
	 * @param versionId
	 * @param callback
	 */
	public static String requestThrowDetail(Context context, int throwType,
			long throwCode, long advertCode, int versionId,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		// All three parameters are sent whatever the throw type.
		params.put("AdvertCode", advertCode);
		params.put("ThrowCode", throwCode);
		params.put("VersionId", versionId);
		String requestUrl = null;
		// Types 10 and 15 go to the special throw endpoint and any other value falls through to
		// the normal one, so requestUrl is always set here.
		switch (throwType) {
		case 10:
		case 15:
			requestUrl = ApiUrls.SPECIAL_THROW_DETAIL;
			break;
		default:
			requestUrl = ApiUrls.NORMAL_THROW_DETAIL;
			break;
		}
		return HttpClient.getInstance(context).get(requestUrl, params, callback);
	}
}

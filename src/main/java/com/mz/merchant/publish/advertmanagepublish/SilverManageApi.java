/*
 * Static helpers that build and send the goods and advert requests through the shared HttpClient
 * and parse their JSON replies with Gson. Each request method returns the string HttpClient gives
 * back for the call, except submitGood, which always returns an empty string. Results arrive
 * through the ResponseCallback. Apart from hasExchangePlaces, the parse methods unwrap a
 * BaseResponseBean and fall back to a freshly constructed bean instead of null when the reply
 * cannot be parsed or has no Data.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.exchangeplace.ExchangePlaceBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class SilverManageApi {

	// 解析银元宝商品的未读数
	public static SilverGoodManageUnreadBean parseGoodUnread(String jsonString) {
		// This default is returned when parsing throws or Data is absent, so callers never receive
		// null.
		SilverGoodManageUnreadBean unreadBean = new SilverGoodManageUnreadBean();
		try {
			BaseResponseBean<SilverGoodManageUnreadBean> responseBean = new Gson().fromJson(jsonString, new TypeToken<BaseResponseBean<SilverGoodManageUnreadBean>>() {
			}.getType());
			if (responseBean != null && responseBean.Data != null) {
				unreadBean = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unreadBean;
	}

	// 提交
	public static String submitGood(Context context, SilverGoodInfoBean bean, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("Id", bean.Id);
		params.put("Name", bean.Name);
		params.put("Describe", bean.Describe);

		// Only the picture IDs are sent, as a JSON array. A null or empty list leaves the key out
		// of the request entirely, and the same rule holds for the other two lists below.
		if (bean.ExchangePromisePictures != null && bean.ExchangePromisePictures.size() != 0) {
			JSONArray exchangePromisePicturesArray = new JSONArray();
			for (int i = 0; i < bean.ExchangePromisePictures.size(); i++) {
				exchangePromisePicturesArray.put(bean.ExchangePromisePictures.get(i).PictureId);
			}
			params.put("ExchangePromisePictures", exchangePromisePicturesArray);
		}

		// CategoryId is always sent as 0, and the category travels in CategoryCode.
		params.put("CategoryId", 0);

		// 商品类型编号
		params.put("CategoryCode", bean.CategoryCode);

		// 兑换价格
		params.put("UnitPrice", bean.UnitPrice);

		// 兑换光币数目
		params.put("UnitIntegral", bean.UnitIntegral);

		// 单个ID限购数目
		params.put("PerPersonNumber", bean.PerPersonNumber);

		// 每人每天限购数目 int
		params.put("PerPersonPerDayNumber", bean.PerPersonPerDayNumber);

		// 兑换类型
		params.put("ExchangeType", bean.ExchangeType);

		// A Postage of -1 is sent as 0. Any other value passes through unchanged.
		if (bean.Postage == -1) {
			params.put("Postage", 0);
		} else {
			params.put("Postage", bean.Postage);
		}

		// Exchange address codes are included only for ExchangeType 1 or 0 with a non-empty list.
		// Other exchange types never send them.
		if (bean.ExchangeType == 1 || bean.ExchangeType == 0) {
			if (bean.ProductExchangeAddress != null && bean.ProductExchangeAddress.size() != 0) {
				JSONArray exchangeArray = new JSONArray();
				for (int i = 0; i < bean.ProductExchangeAddress.size(); i++) {
					exchangeArray.put(bean.ProductExchangeAddress.get(i).AddressCode);
				}
				params.put("ProductExchangeAddress", exchangeArray);
			}
		}

		params.put("VerifyState", bean.VerifyState);

		if (bean.SilverProductPictures != null && bean.SilverProductPictures.size() != 0) {
			JSONArray Silverarray = new JSONArray();
			for (int i = 0; i < bean.SilverProductPictures.size(); i++) {
				Silverarray.put(bean.SilverProductPictures.get(i).PictureId);
			}
			params.put("SilverProductPictures", Silverarray);
		}

		// The reply reaches only the callback. The empty string returned below carries nothing
		// about the request.
		HttpClient.getInstance(context).post(ApiUrls.GOOD_SUBMIT, params, callback);
		return "";
	}

	// 查询商品状态
	public static String loadGoodStatus(Context context, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).get(ApiUrls.GOOD_STATUS, callback);
	}

	public static String sendAdvertRequest(Context context, RequestParams params, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_REQUEST, params, callback);
	}

	public static SilverAdvertUnreadBean parseAdvertUnread(String jsonString) {
		// The same fallback rule as parseGoodUnread applies: a new empty bean replaces a missing
		// or unparsable Data.
		SilverAdvertUnreadBean unreadBean = new SilverAdvertUnreadBean();
		try {
			BaseResponseBean<SilverAdvertUnreadBean> responseBean = new Gson().fromJson(jsonString, new TypeToken<BaseResponseBean<SilverAdvertUnreadBean>>() {
			}.getType());
			if (responseBean != null && responseBean.Data != null) {
				unreadBean = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unreadBean;
	}

	// 查询广告状态
	public static String loadAdvertStatus(Context context, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_STATUS, callback);
	}

	public static String sendAdvertUpdate(Context context, RequestParams params, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_UPDATE_QUERY, params, callback);
	}

	public static String postAdvertUpdate(Context context, RequestParams params, ResponseCallback<JSONObject> callback) {
		return HttpClient.getInstance(context).post(ApiUrls.ADVERT_UPDATE_SUBMIT, params, callback);
	}

	public static boolean hasExchangePlaces(String jsonString) {
		// Unlike the other parsers, this one has no try/catch, so a Gson parse exception
		// propagates to the caller. It returns true only when Data and PageData are both present
		// and PageData holds at least one entry.
		BaseResponseBean<PageBean<ExchangePlaceBean>> responseBean = new Gson().fromJson(jsonString, new TypeToken<BaseResponseBean<PageBean<ExchangePlaceBean>>>() {
		}.getType());
		if (responseBean != null && responseBean.Data != null && responseBean.Data.PageData != null && responseBean.Data.PageData.size() > 0) {
			return true;
		}
		return false;
	}

	public static SilverGoodInfoBean parseGoodInfo(String jsonString) {
		// If the reply is bad, callers get an empty SilverGoodInfoBean rather than null.
		SilverGoodInfoBean detailBean = new SilverGoodInfoBean();
		try {
			BaseResponseBean<SilverGoodInfoBean> responseBean = new Gson().fromJson(jsonString, new TypeToken<BaseResponseBean<SilverGoodInfoBean>>() {
			}.getType());
			if (responseBean != null && responseBean.Data != null) {
				detailBean = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return detailBean;
	}
}

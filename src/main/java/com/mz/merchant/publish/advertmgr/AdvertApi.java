/*
 * Static helpers that send advert HTTP requests through the shared HttpClient and use Gson to turn
 * paged or wrapped JSON responses into bean lists. Request methods return HttpClient's request
 * code, which callers pass to showProgress, and deliver the response to the given
 * ResponseCallback. The two page parsers return null on empty input, a null page or any parse
 * exception, printing the stack trace rather than throwing, so callers must accept a null list.
 * The template parser instead falls back to a default-constructed response.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmgr.create.PrdouctListBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.PageBean;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class AdvertApi {

	public static String lastKey = null;

	/**
	 * Posts the advert code as AdvertCode to ApiUrls.DELETE_ADVERT; both list adapters call it
	 * from their delete flow and remove the row on success. The returned request code identifies
	 * the call for the progress dialog.
	 */
	public static String requestAdvertDetail(Context context, long advCode, ResponseCallback<JSONObject> listener) {
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advCode);
		return HttpClient.getInstance(context).post(ApiUrls.DELETE_ADVERT, params, listener);
	}

	/** 解析广告主列表 **/
	public static List<CommonAdvertBean> parseAdvertList(String json) {
		List<CommonAdvertBean> data = null;
		if (!TextUtils.isEmpty(json)) {
			PageBean<CommonAdvertBean> pageBean = null;
			try {
				// The anonymous TypeToken subclass keeps the full generic type
				// PageBean<CommonAdvertBean>, which Gson needs to build CommonAdvertBean elements
				// rather than untyped maps.
				Type adverts = new TypeToken<PageBean<CommonAdvertBean>>() {
				}.getType();
				pageBean = new Gson().fromJson(json, adverts);
				if (pageBean != null) {
					data = pageBean.PageData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/** 解析商品列表 **/
	public static List<PrdouctListBean> parseProductList(JSONObject json) {
		List<PrdouctListBean> data = null;
		if (json != null) {
			PageBean<PrdouctListBean> pageBean = null;
			try {
				Type adverts = new TypeToken<PageBean<PrdouctListBean>>() {
				}.getType();
				// The org.json object is turned back into text because this Gson call parses a
				// String, not a JSONObject.
				pageBean = new Gson().fromJson(json.toString(), adverts);
				if (pageBean != null) {
					data = pageBean.PageData;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/** 请求模版详情 **/
	public static String requestTemplateDetail(Context context, long tpcode, ResponseCallback<JSONObject> listener) {
		RequestParams params = new RequestParams();
		params.put("TpCode", tpcode);
		// Unlike the delete call, this is a GET carrying TpCode as its only parameter.
		return HttpClient.getInstance(context).get(ApiUrls.TEMPLATE_DETAIL, params, listener);
	}

	/** 解析模版详情 **/
	public static List<LookupTemplateBean> parseLookupTemplates(String json) {
		BaseResponseBean<List<LookupTemplateBean>> data = new BaseResponseBean<List<LookupTemplateBean>>();
		try {
			Type type = new TypeToken<BaseResponseBean<List<LookupTemplateBean>>>() {
			}.getType();
			BaseResponseBean<List<LookupTemplateBean>> parsed = new Gson().fromJson(json, type);
			// 空响应时保留默认对象
			if (parsed != null) {
				data = parsed;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reading Data from the fallback object avoids a NullPointerException when Gson returns
		// null or throws.
		return data.Data;
	}
}

/*
 * Converts server JSON into advert beans with Gson, maps a ThrowBean into the
 * AdvertModuleDetailBean used for module details, and starts the advert detail, TP detail and
 * category-list GET requests through the shared HttpClient. Each parse method unwraps the Data
 * field of a BaseResponseBean. Each parse failure is caught and logged and gives null.
 * toModuleDetail fills any organization or shop info the source lacks from AppState.currentUser
 * and picks the product list by ThrowType. The two dictionary parsers turn DictionaryBean lists
 * into minute and time-range choices.
 */
package com.mz.merchant.publish.advertmgr.create;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.merchant.publish.advertmgr.MinuteRangeBean;
import com.mz.merchant.publish.advertmgr.ProductConfigBean;
import com.mz.merchant.publish.advertmgr.SnapBean;
import com.mz.merchant.publish.advertmgr.ThrowBean;
import com.mz.merchant.publish.advertmgr.ThrowResponseBean;
import com.mz.merchant.publish.advertmgr.TimeRangeBean;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/***
 * 一些和json或其它格式转换的方法
 * 
 */
public class AdvertApiHelper {

	/***
	 * 将json转换成SnapBean
	 * 
	 * @param json
	 * @return
	 */
	public static SnapBean parseSnap(String json) {
		// Any Gson exception is caught and logged, so malformed JSON and a response without Data
		// both give null; callers must check for null.
		BaseResponseBean<SnapBean> baseBean = null;
		try {
			Type type = new TypeToken<BaseResponseBean<SnapBean>>() {
			}.getType();
			baseBean = new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean != null ? baseBean.Data : null;
	}

	/***
	 * 将ThrowBean 转换成 AdvertModuleDetailBean
	 * 
	 * @param source
	 * @return
	 */
	public static AdvertModuleDetailBean toModuleDetail(ThrowBean source) {
		// Returns null for a null source; otherwise it copies fields into a new bean and fills
		// gaps from the logged-in user where the source lacks them.
		AdvertModuleDetailBean detailBean = null;
		if (source != null) {
			detailBean = new AdvertModuleDetailBean();
			detailBean.ThrowCode = source.ThrowCode;
			detailBean.AdvertCode = source.AdvertCode;
			detailBean.ThrowType = source.ThrowType;
			detailBean.AdvertName = source.AdvertName;
			detailBean.CoverPictureUrl = source.CoverPictureUrl;
			// The list is assigned, not copied, so the reordering below also changes
			// source.ModuleList.
			detailBean.ModuleList = source.ModuleList;
			if (detailBean.ModuleList != null
					&& !detailBean.ModuleList.isEmpty()) {
				// Only the first module whose ModuleType is 1 is examined; the outer break below
				// stops the search whether or not a matching picture was found.
				for (int i = 0; i < detailBean.ModuleList.size(); i++) {
					AdvertModuleBean headerBean = detailBean.ModuleList.get(i);
					if (headerBean != null && headerBean.ModuleType == 1) {// 只有ModuleType==1才去设置封面
						ArrayList<AdvertModuleBean.ModulePicture> imgs = headerBean.PictureList;
						if (imgs != null && !imgs.isEmpty()) {
							for (int j = 0; j < imgs.size(); j++) {
								AdvertModuleBean.ModulePicture image = imgs.get(j);
								if (image != null
										&& TextUtils
												.equals(
														image.PictureUrl,
														detailBean.CoverPictureUrl)) {
									// Moves the picture that matches the cover URL to the front,
									// e.g. pictures [A, B, C] with cover B become [B, A, C]; the
									// break is needed because the list was just changed while
									// being indexed.
									imgs.remove(j);
									imgs.add(0, image);
									break;
								}
							}
						}
						break;
					}
				}
			}

			detailBean.OrgInfo = source.OrgInfo;
			// When the source carries no organization, one is built from AppState.currentUser; if
			// no user is logged in, OrgInfo stays null.
			if (detailBean.OrgInfo == null && AppState.currentUser != null) {
				OrgInfoBean orgInfo = new OrgInfoBean();
				orgInfo.OrgCode = AppState.currentUser.EnterpriseId;
				orgInfo.OrgName = AppState.currentUser.EnterpriseName;
				orgInfo.OrgLogo = AppState.currentUser.EnterpriseLogoUrl;
				orgInfo.OrgLevel = AppState.currentUser.OrgVipLevel;
				orgInfo.Tel = AppState.currentUser.UserName;
				orgInfo.IsCb = AppState.currentUser.IsCb;
				detailBean.OrgInfo = orgInfo;
			}

			detailBean.ShopInfo = source.ShopInfo;
			// Same fallback for the shop: the enterprise id is used as ShopId and the user name as
			// Tel.
			if (detailBean.ShopInfo == null && AppState.currentUser != null) {
				ShopInfoBean shopInfo = new ShopInfoBean();
				shopInfo.ShopId = AppState.currentUser.EnterpriseId;
				shopInfo.ShopName = AppState.currentUser.EnterpriseName;
				shopInfo.LogoUrl = AppState.currentUser.EnterpriseLogoUrl;
				shopInfo.Tel = AppState.currentUser.UserName;
				detailBean.ShopInfo = shopInfo;
			}

			// Each throw type keeps its product list in a different nested object: 1 in
			// NormalThrowInfo, 2 in DirectThrowInfo, 100 in ThrowInfo; other types build nothing
			// here.
			switch (detailBean.ThrowType) {
			case 1:
				if (source.NormalThrowInfo != null) {
					detailBean.ProductInfo = buildProductInfo(source.NormalThrowInfo.ProductList);
				}
				break;
			case 2:
				if (source.DirectThrowInfo != null) {
					detailBean.ProductInfo = buildProductInfo(source.DirectThrowInfo.ProductList);
				}
				break;
			case 100:
				if (source.ThrowInfo != null) {
					detailBean.ProductInfo = buildProductInfo(source.ThrowInfo.ProductList);
				}
				break;
			default:
				break;
			}

			// Falls back to the source's own ProductInfo when the type was not handled, the nested
			// object was null, or its list was empty.
			if (detailBean.ProductInfo == null) {
				detailBean.ProductInfo = source.ProductInfo;
			}
		}
		return detailBean;
	}

	/**
	 * Wraps a non-empty list with ShowCount equal to its size (3 products give ShowCount 3); a
	 * null or empty list gives null, so toModuleDetail can fall back.
	 */
	private static ProductInfoBean buildProductInfo(
			ArrayList<PrdouctListBean> products) {
		ProductInfoBean productInfo = null;
		if (products != null && !products.isEmpty()) {
			productInfo = new ProductInfoBean();
			productInfo.ShowCount = products.size();
			productInfo.ProductList = products;
		}

		return productInfo;
	}

	/**
	 * 根据广告类型(ThrowType)选择接口，请求广告的详情
	 * 
	 * @param context
	 * @param advertCode
	 * @param throwCode
	 * @param versionId
	 * @param throwType
	 * @param callback
	 * @return
	 */
	public static String requestAdvertDetailByType(Context context,
			long advertCode, long throwCode, long versionId, int throwType,
			ResponseCallback<JSONObject> callback) {
		String requestUrl = null;
		// Type 0 reads a saved advert version, types 1 and 2 share the normal throw endpoint, and
		// 100 uses the special one; other values leave requestUrl null.
		switch (throwType) {
		case 0:
			requestUrl = ApiUrls.ADVERT_VERSION_DETAIL;
			break;
		case 1:
		case 2:
			requestUrl = ApiUrls.NORMAL_THROW_DETAIL;
			break;
		case 100:
			requestUrl = ApiUrls.SPECIAL_THROW_DETAIL;
			break;
		default:
			break;
		}

		// All three identifiers are sent whatever the type; the method returns whatever
		// HttpClient.get returns for this call.
		RequestParams params = new RequestParams();
		params.put("AdvertCode", advertCode);
		params.put("ThrowCode", throwCode);
		params.put("VersionId", versionId);
		return HttpClient.getInstance(context).get(requestUrl, params, callback);
	}

	/***
	 * 根据TpCode请求详情
	 * 
	 * @param context
	 * @param tpCode
	 * @param callback
	 * @return
	 */
	public static String requestTpDetail(Context context, long tpCode,
			ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		params.put("TpCode", tpCode);
		return HttpClient.getInstance(context).get(ApiUrls.TP_DETAIL, params, callback);
	}

	/***
	 * 请求可进行广告操作的类别
	 * 
	 * @param context
	 * @param callback
	 * @return
	 */
	public static String requestAdvertList(final Context context,
			ResponseCallback<JSONObject> callback) {
		// Unlike the other requests, this one sends no parameters.
		return HttpClient.getInstance(context).get(ApiUrls.ADVERT_CATEGORY_LIST, callback);
	}

	/***
	 * 获取广告的时长选择
	 * 
	 * @param data
	 * @return
	 */
	public static List<MinuteRangeBean> parseMinuteRanges(
			List<DictionaryBean> data) {
		// Stays null until the first non-null entry, so a null, empty or all-null input returns
		// null rather than an empty list.
		List<MinuteRangeBean> result = null;
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				DictionaryBean temp = data.get(i);
				if (temp != null) {
					MinuteRangeBean range = new MinuteRangeBean();
					range.MinuteRanage = temp.ItemCode;
					range.MinuteDesc = temp.Text;
					// Value must hold a decimal integer: Integer.parseInt throws
					// NumberFormatException otherwise, and nothing in this method catches it.
					range.Minute = Integer.parseInt(temp.Value);
					if (result == null) {
						result = new ArrayList<MinuteRangeBean>();
					}
					result.add(range);
				}
			}
		}
		return result;
	}

	/***
	 * 将字符串转换成广告投放的返回对象
	 * 
	 * @param json
	 * @return
	 */
	public static ThrowResponseBean parseThrowResponse(String json) {
		// Same unwrapping as parseSnap, for the response to an advert throw.
		BaseResponseBean<ThrowResponseBean> baseBean = null;
		try {
			Type type = new TypeToken<BaseResponseBean<ThrowResponseBean>>() {
			}.getType();
			baseBean = new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean != null ? baseBean.Data : null;
	}

	/***
	 * 解析投放时间
	 * 
	 * @param data
	 * @return
	 */
	public static List<TimeRangeBean> parseTimeRanges(List<DictionaryBean> data) {
		// Each dictionary Value is itself a JSON object describing one time range.
		List<TimeRangeBean> result = null;
		if (data != null && !data.isEmpty()) {
			for (int i = 0; i < data.size(); i++) {
				DictionaryBean dict = data.get(i);
				if (dict != null && !TextUtils.isEmpty(dict.Value)) {
					// The try sits inside the loop, so one malformed entry is logged and skipped
					// while the rest are still parsed; the result is null when no entry parsed.
					try {
						TimeRangeBean timeRange = new Gson().fromJson(
								dict.Value, new TypeToken<TimeRangeBean>() {
								}.getType());
						if (timeRange != null) {
							if (result == null) {
								result = new ArrayList<TimeRangeBean>();
							}
							result.add(timeRange);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	/***
	 * 将json字符串转换成ThrowBean
	 * 
	 * @param json
	 * @return
	 */
	public static ThrowBean parseThrow(String json) {
		BaseResponseBean<ThrowBean> baseBean = null;
		try {
			Type type = new TypeToken<BaseResponseBean<ThrowBean>>() {
			}.getType();
			baseBean = new Gson().fromJson(json, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean != null ? baseBean.Data : null;
	}

	/***
	 * 将字符串解析成广告模块
	 * 
	 * @param json
	 * @return
	 */
	public static List<AdvertModuleBean> parseModuleList(String json) {
		BaseResponseBean<List<AdvertModuleBean>> baseBean = null;
		// Empty input skips Gson entirely and returns null, as does a response without Data.
		if (!TextUtils.isEmpty(json)) {
			try {
				Type type = new TypeToken<BaseResponseBean<List<AdvertModuleBean>>>() {
				}.getType();
				baseBean = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return baseBean != null ? baseBean.Data : null;
	}

	/***
	 * 解析商品配置
	 * 
	 * @param json
	 * @return
	 */
	public static ProductConfigBean parseProductConfig(String json) {
		BaseResponseBean<ProductConfigBean> baseBean = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				Type type = new TypeToken<BaseResponseBean<ProductConfigBean>>() {
				}.getType();
				baseBean = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return baseBean != null ? baseBean.Data : null;
	}
}

/*
 * Static helpers for the club screens. Request methods put their arguments into RequestParams and
 * pass them to the shared HttpClient as a GET or POST. They return the String the client gives
 * back, while the JSON reply goes to the supplied ResponseCallback. Parse methods take a response
 * body and read it with Gson as a BaseResponseBean wrapper, returning only its Data field. The two
 * kinds do not call each other: a caller fetches with one method and passes the received text to
 * the matching parser.
 */
package com.mz.merchant.club.myclub;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONObject;

public class MyClubApi extends ShareApi {
	/**
	 * 我的俱乐部应用主页面
	 */
	public static MyClubMainBean parseMyClubMain(String content) {
		// Stays null unless parsing gets that far, so null covers null content, malformed JSON, a
		// null wrapper or a reply whose Data field is absent.
		MyClubMainBean result = null;
		if (content != null) {
			try {
				// The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
				// MyClubMainBean inside the wrapper rather than a plain map.
				Type type = new TypeToken<BaseResponseBean<MyClubMainBean>>() {
				}.getType();
				BaseResponseBean<MyClubMainBean> responseBean = new Gson().fromJson(
						content, type);
				if (responseBean != null) {
					result = responseBean.Data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Description: 获取职务级别配置
	 */
	public final static String requestTitleConfig(Context context, ResponseCallback<JSONObject> respReceiver) {
		// Null is passed for the parameters, so only the URL and the callback reach the client.
		return HttpClient.getInstance(context).get(ApiUrls.TITLE_CONFIG, null, respReceiver);	
	}

	/**
	 * Description: 解析职务级别
	 */
	public static ArrayList<TitleConfigBean> parseTitleConfig(String content) {
		ArrayList<TitleConfigBean> result = null;
		if (content != null) {
			try {
				// Same wrapper pattern with a list as Data: an empty JSON array gives an empty
				// list, but a missing Data field gives null.
				Type type = new TypeToken<BaseResponseBean<ArrayList<TitleConfigBean>>>() {
				}.getType();
				BaseResponseBean<ArrayList<TitleConfigBean>> responseBean = new Gson().fromJson(
						content, type);
				if (responseBean != null) {
					result = responseBean.Data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Description: 创建俱乐部/免费推荐加入俱乐部获取数据
	 */
	public static String requestClubType(Context context, int clubCode, ResponseCallback<JSONObject> respReceiver) {		
		RequestParams params = new RequestParams();
		// The club code is sent under the key Type, not ClubCode.
		params.put("Type",clubCode);
		return HttpClient.getInstance(context).get(ApiUrls.CLUB_TYPE, params, respReceiver);		
	}

	/**
	 * 我的俱乐部列表
	 */
	public final static String requestMyClub(Context context,
			ResponseCallback<JSONObject> respReceiver) {
		// Uses the client overload that takes no parameter object at all.
		return HttpClient.getInstance(context).get(ApiUrls.MY_CLUB, respReceiver);
	}

	/**
	 * 俱乐部列表
	 */
	public final static String requestClubList(Context context, long orgCode,
			int ListType, ResponseCallback<JSONObject> respReceiver) {
		RequestParams params = new RequestParams();
		// Both values travel as query parameters of a GET, under the keys OrgCode and ListType.
		params.put("OrgCode", orgCode);
		params.put("ListType", ListType);
		return HttpClient.getInstance(context).get(ApiUrls.CLUB_LIST, params, respReceiver);
	}

	/**
	 * 会员管理，俱乐部管理，俱乐部编辑
	 */
	public final static String updateClub(Context context, String id,
			long clubCode, String clubName, String clubLogoId, String clubDesc,
			ResponseCallback<JSONObject> respReceiver) {
		// All five values go in one POST body, including the Id and the ClubCode of the club being
		// edited.
		RequestParams params = new RequestParams();
		params.put("Id", id);
		params.put("ClubCode", clubCode);
		params.put("ClubName", clubName);
		params.put("ClubLogoId", clubLogoId);
		params.put("ClubDesc", clubDesc);
		return HttpClient.getInstance(context)
				.post(ApiUrls.UPDATE_CLUB, params, respReceiver);
	}

	/**
	 * Description: 俱乐部中查看商家详情时推荐商家
	 */
	public final static String submitRecommend(Context context,
			String merchantAccount, String RecommendAccount,
			ResponseCallback<JSONObject> respReceiver) {
		// Both account strings are posted under their own keys and no check is made on them here.
		RequestParams params = new RequestParams();
		params.put("MerchantAccount", merchantAccount);
		params.put("RecommendAccount", RecommendAccount);
		return HttpClient.getInstance(context).post(
				ApiUrls.RECOMMEND_MERCHANT, params, respReceiver);
	}

	/**
	 * 
	 * Description: 附近店铺
	 */
	public static String requestNearbyMerchants(Context context, int distance,
			ResponseCallback<JSONObject> respReceiver) {
		RequestParams params = new RequestParams();
		// The distance is sent as given; no unit conversion happens on this side.
		params.put("Distance", distance);
		return HttpClient.getInstance(context).get(
				ApiUrls.NEARBY_MERCHANTS, params, respReceiver);
	}

    /**
     * Description: 解析会员等级列表
     */
    public static ArrayList<VipMapBean> parseVipMap(String content) {
        ArrayList<VipMapBean> result = null;
        if (content != null) {
            try {
                // Same wrapper pattern; a missing Data field gives null rather than an empty list.
                Type type = new TypeToken<BaseResponseBean<ArrayList<VipMapBean>>>() {
                }.getType();
                BaseResponseBean<ArrayList<VipMapBean>> responseBean = new Gson().fromJson(
                        content, type);
                if (responseBean != null) {
                    result = responseBean.Data;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * Description: 俱乐部头部信息
	 */
	public static MyClubDetailBean parseMyClubDetail(String content) {
		MyClubDetailBean result = null;
		if (content != null) {
			try {
				// Same pattern as parseMyClubMain, with a MyClubDetailBean as Data.
				Type type = new TypeToken<BaseResponseBean<MyClubDetailBean>>() {
				}.getType();
				BaseResponseBean<MyClubDetailBean> responseBean = new Gson().fromJson(
						content, type);
				if (responseBean != null) {
					result = responseBean.Data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Description: 解析股份详情
	 */
	public static SharesDetailBean parseSharesDetail(String content) {
		SharesDetailBean result = null;
		if (content != null) {
			try {
				// Same pattern, with a SharesDetailBean as Data; errors return null.
				Type type = new TypeToken<BaseResponseBean<SharesDetailBean>>() {
				}.getType();
				BaseResponseBean<SharesDetailBean> responseBean = new Gson().fromJson(
						content, type);
				if (responseBean != null) {
					result = responseBean.Data;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}

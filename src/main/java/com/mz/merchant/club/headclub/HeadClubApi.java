/*
 * Wraps the head-club and peer endpoints in static helpers. Each request method fills
 * RequestParams, calls get on the HttpClient instance for the given Context, and returns that
 * call's String. Each parse method turns a response's JSON text into a bean. Callers use them in
 * pairs: an activity calls a request method, then its callback's onSuccess passes
 * response.toString() to the matching parse method. Every parse method unwraps the Data field of a
 * BaseResponseBean envelope and falls back to a fresh empty bean or list.
 */
package com.mz.merchant.club.headclub;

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
 * Static request and parse helpers. Each request method returns HttpClient's String result, which
 * callers hand to their progress dialog.
 */
public class HeadClubApi {

	/***
	 * 解析 ClubIndex
	 ***/
	public static HeadClubIndexBean parseHeadClubIndex(String json) {
		// This default is returned whenever parsing throws, the envelope is null or Data is null,
		// so callers always get a non-null bean.
		HeadClubIndexBean headClubIndexBean = new HeadClubIndexBean();
		try {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
			// builds Data as a HeadClubIndexBean instead of a generic map.
			Type type = new TypeToken<BaseResponseBean<HeadClubIndexBean>>() {
			}.getType();
			BaseResponseBean<HeadClubIndexBean> beanObj = gson.fromJson(json, type);
			if (beanObj != null && beanObj.Data != null) {
				headClubIndexBean = beanObj.Data;
			}
		} catch (Exception e) {
			// Any parse error, such as malformed JSON, is only printed; execution falls through to
			// return the default bean.
			e.printStackTrace();
		}
		return headClubIndexBean;
	}

	/**
	 * 职务列表
	 * 
	 * @param context
	 * @param MemberType
	 *            职务编号
	 * @param callBack
	 */
	public static String requestMemberTypes(Context context, int MemberType, ResponseCallback<JSONObject> callBack) {
		RequestParams params = new RequestParams();
		// ClubType is always sent as 1 here; only MemberType comes from the caller.
		params.put("ClubType", 1);
		params.put("MemberType", MemberType);
		return HttpClient.getInstance(context).get(ApiUrls.MEMBER_TYPE_LIST, params, callBack);
	}

	/**
	 * 职务成员列表
	 * 
	 * @param context
	 * @param clubCode
	 *            成员所在俱乐部编号 非必需
	 * @param memberType
	 *            职务编号 必需
	 * @param callBack
	 */
	public static String requestClubMembers(Context context, long clubCode, int memberType, ResponseCallback<JSONObject> callBack) {
		RequestParams params = new RequestParams();
		// ClubCode is optional, so 0 or a negative value leaves it out of the query.
		// PartnerListActivity's default of 0L therefore sends MemberType alone.
		if (clubCode > 0l) {
			params.put("ClubCode", clubCode);
		}
		params.put("MemberType", memberType);
		return HttpClient.getInstance(context).get(ApiUrls.MEMBER_LIST, params, callBack);
	}

	/**
	 * 俱乐部框架
	 * 
	 * @param context
	 * @param callBack
	 */
	public static String requestClubIndex(Context context, ResponseCallback<JSONObject> callBack) {
		// No parameters are sent; PartnerActivity calls this when it opens and again on each
		// retry.
		return HttpClient.getInstance(context).get(ApiUrls.HEAD_CLUB_INDEX, callBack);
	}

	/**
	 * 生态圈
	 * 
	 * @param context
	 * @param areaCode
	 *            区域ID，0 为父生态圈列表，否则为该区域的子生态圈
	 * @param callBack
	 */
	public static String requestEcologyCircle(Context context, long areaCode, ResponseCallback<JSONObject> callBack) {
		RequestParams params = new RequestParams();
		// Unlike ClubCode above, AreaCode is always sent, including 0.
		params.put("AreaCode", areaCode);
		return HttpClient.getInstance(context).get(ApiUrls.HEAD_CLUB_ECOLOGY_LIST, params, callBack);
	}

	/************************************ 同业人脉 *******************************************************/
	/**
	 * 解析
	 */
	public static FrameworkBean parseFramework(String json) {
		// Uses the same envelope-unwrapping pattern as parseHeadClubIndex, with FrameworkBean as
		// the Data type.
		FrameworkBean frameworkBean = new FrameworkBean();
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<BaseResponseBean<FrameworkBean>>() {
			}.getType();
			BaseResponseBean<FrameworkBean> beanObj = gson.fromJson(json, type);
			if (beanObj != null && beanObj.Data != null) {
				frameworkBean = beanObj.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return frameworkBean;
	}
	
	/*** 同行 框架 ***/
	public static String requestFramework(Context context, ResponseCallback<JSONObject> callBack) {
		return HttpClient.getInstance(context).get(ApiUrls.PEER_FRAMEWORK, callBack);
	}

	/**
	 * 解析
	 */
	public static HomeBean parseHome(String json) {
		// Same unwrapping, with HomeBean as the Data type.
		HomeBean homeBean = new HomeBean();
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<BaseResponseBean<HomeBean>>() {
			}.getType();
			BaseResponseBean<HomeBean> beanObj = gson.fromJson(json, type);
			if (beanObj != null && beanObj.Data != null) {
				homeBean = beanObj.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return homeBean;
	}

	/*** 同业首页 ***/
	public static String requestHome(Context context, ResponseCallback<JSONObject> callBack) {
		return HttpClient.getInstance(context).get(ApiUrls.PEER_HOME, callBack);
	}

	/**
	 * 解析
	 */
	public static ClubListBean parseClubList(String json) {
		// Same unwrapping, with ClubListBean as the Data type.
		ClubListBean clubListBean = new ClubListBean();
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<BaseResponseBean<ClubListBean>>() {
			}.getType();
			BaseResponseBean<ClubListBean> beanObj = gson.fromJson(json, type);
			if (beanObj != null && beanObj.Data != null) {
				clubListBean = beanObj.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clubListBean;
	}

	/**
	 * 人物列表
	 * @param json
	 */
	public static ArrayList<PersonalDetailBean> parsePersonList(String json) {
		// On failure an empty ArrayList is returned, so PartnerListActivity always hands a
		// non-null list to its adapter.
		ArrayList<PersonalDetailBean> personListBeans = new ArrayList<PersonalDetailBean>();
		try {
			Gson gson = new Gson();
			// The nested generic in the TypeToken makes Gson create PersonalDetailBean elements
			// rather than map entries.
			Type type = new TypeToken<BaseResponseBean<ArrayList<PersonalDetailBean>>>() {
			}.getType();
			BaseResponseBean<ArrayList<PersonalDetailBean>> beanObj = gson.fromJson(json, type);
			if (beanObj != null && beanObj.Data != null) {
				personListBeans = beanObj.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return personListBeans;
	}
}

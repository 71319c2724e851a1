/*
 * Fetches and updates the user's basic profile and parses the profile response into a
 * PersonalInformationBean. Callers request with getPersonalInfo and pass the returned JSON text to
 * parsePersonalInfo. updatePersonalInfo posts name, job title, phone and a picture resource id.
 */
package com.mz.merchant.mine;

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
 * 获取、更新个人基本信息的接口
 */
public class PersonalInfoApi extends ShareApi {
	
	/**
	 * 将获取到的个人信息json串解析为PersonalInformationBean类的实体
	 */
	public static PersonalInformationBean parsePersonalInfo(String json){
		PersonalInformationBean personalInfo = null;
		try {
			// A null json returns null without calling Gson.
			if(json != null){
				BaseResponseBean<PersonalInformationBean> beans =  new Gson().fromJson(json, new TypeToken<BaseResponseBean<PersonalInformationBean>>() {}.getType());
				// A null result from Gson throws here and is caught, so the method still returns
				// null.
				personalInfo = beans.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			personalInfo = null;
		}
		return personalInfo;
	}
	/**
	 * 查询用户的个人基本信息
	 */
	public static String getPersonalInfo(Context context, ResponseCallback<JSONObject> callback){
		return HttpClient.getInstance(context).get(ApiUrls.GET_PERSONAL_INFO,callback);
	}
	
	/**
	 * 设置个人基本信息
	 */
	public static String updatePersonalInfo(Context context, String trueName, String jobTitle, String tel, String picResourceId, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("TrueName",trueName);
		params.put("JobTitle",jobTitle);
		params.put("Tel",tel);
		// The picture is referred to by a resource id obtained elsewhere, not by image data.
		params.put("ResourceId",picResourceId);
		return HttpClient.getInstance(context).post(ApiUrls.UPDATE_PERSONAL_INFO, params, callback);
	}
	
}

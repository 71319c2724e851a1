/*
 * Parses a member-detail response into a PersonalDetailBean, and sends the HTTP GET that asks for
 * one member's detail.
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

import org.json.JSONObject;

import java.lang.reflect.Type;

public class PersonalDetailHelper {
	
	public static PersonalDetailBean parsePersonalDetail(String json){
		// Starts as an empty bean and is replaced only by a non-null Data, so callers never
		// receive null, even when parsing throws.
		PersonalDetailBean bean = new PersonalDetailBean();
		try{
			Gson gson = new Gson();
	        Type resultType = new TypeToken<BaseResponseBean<PersonalDetailBean>>() {
	        }.getType();
	        // The TypeToken keeps the full generic type, so Data is built as a PersonalDetailBean.
	        BaseResponseBean<PersonalDetailBean> responseBean = gson.fromJson(json,
	                resultType);
	        if (responseBean != null && null != responseBean.Data) {
	        	bean = responseBean.Data;
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		return bean;
	}
	
	public static String requestMemberDetail(Context context, String memberId, long clubCode, ResponseCallback<JSONObject> callback) {
		RequestParams params = new RequestParams();
		// A clubCode of 0 or below leaves ClubCode out, so only MemberId is sent.
		if(clubCode>0) {
			params.put("ClubCode", clubCode);
		}
		params.put("MemberId",memberId);
		// Returns whatever HttpClient.get returns. The result arrives through callback.
		return HttpClient.getInstance(context).get(ApiUrls.MEMBER_DETAIL, params, callback);
	}
}

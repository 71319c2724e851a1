/*
 * Parses a JSON response envelope and returns its Data as a ClubBean; on a null result or any
 * parse exception it returns the Data of a fresh BaseResponseBean instead.
 */
package com.mz.merchant.main.club;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

/**
 * 俱乐部-解析类
 */
public class ClubParser {

	public static ClubBean parseClub(String json){
		BaseResponseBean<ClubBean> baseResponseBean = new BaseResponseBean<ClubBean>();
		try {
			BaseResponseBean<ClubBean> parsed = new Gson().fromJson(json,
					new TypeToken<BaseResponseBean<ClubBean>>() {
					}.getType());
			if (parsed != null) {
				baseResponseBean = parsed;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return baseResponseBean.Data;
	}
	
}

/*
 * Turns a response JSON string into gold account data or a transaction list. Gson reads the whole
 * response envelope through a TypeToken, which keeps the generic element type, and the envelope's
 * Data part is returned. If Gson throws, the stack trace is printed and the Data of a freshly
 * built envelope is returned instead.
 */
package com.mz.merchant.main.gold;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.platform.base.BaseResponseBean;

import java.util.List;

public class GoldJsonParser {

	public static GoldAccountBean parseGoldAccount(String jsonStr) {
		BaseResponseBean<GoldAccountBean> baseBean = new BaseResponseBean<GoldAccountBean>();
		try {
			baseBean = new Gson().fromJson(jsonStr,
					new TypeToken<BaseResponseBean<GoldAccountBean>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean.Data;
	}

	public static List<GoldTransactionDetailBean> parseTransactionList(
			String jsonStr) {
		BaseResponseBean<List<GoldTransactionDetailBean>> baseBean = new BaseResponseBean<List<GoldTransactionDetailBean>>();
		try {
			baseBean = new Gson().fromJson(jsonStr,
					new TypeToken<BaseResponseBean<List<GoldTransactionDetailBean>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseBean.Data;
	}

}

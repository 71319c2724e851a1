/*
 * Parses a JSON response string into an AccountTotalBean with Gson, taking the Data field of the
 * wrapping BaseResponseBean. If parsing fails or Data is missing, a new empty bean is returned, so
 * the result is never null.
 */
package com.mz.merchant.publish.advertmgr.create;

import com.mz.platform.base.BaseResponseBean;

public class AccountTotalParser {
	public static AccountTotalBean parseAccountTotal(String result) {
		AccountTotalBean account = new AccountTotalBean();
		BaseResponseBean<AccountTotalBean> responseBean;
	
		try {
			responseBean = new com.google.gson.Gson().fromJson(result, new com.google.gson.reflect.TypeToken<BaseResponseBean<AccountTotalBean>>() {
				}.getType());
			if (responseBean != null && responseBean.Data != null) {
				account = responseBean.Data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return account;
	}
}

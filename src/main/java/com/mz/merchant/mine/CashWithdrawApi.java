/*
 * Sends a merchant cash-withdrawal request with the amount string and the app's RSA flag,
 * returning the HTTP client's string result.
 */
package com.mz.merchant.mine;

import android.content.Context;

import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

/**
 * 商家提现接口
 */
public class CashWithdrawApi {
	
	/**
	 * 商家提现
	 */
	public static String cashWithdraw(Context context, String money, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("CashAmount",money);
		// The flag is read from AppState at call time, so each request carries its current value.
		params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
		return HttpClient.getInstance(context).post(ApiUrls.CASH_WITHDRAW, params, callback);
	}
	

}

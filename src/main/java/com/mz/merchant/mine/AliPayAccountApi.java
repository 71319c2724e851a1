/*
 * Wraps the bind-Alipay-account request, posting the bean's account number, real name and
 * validation code to the bind endpoint and returning the client's string result.
 */
package com.mz.merchant.mine;

import android.content.Context;

import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;

import org.json.JSONObject;

public class AliPayAccountApi {
	
    /**
     * 绑定支付宝帐户
     */
    public static String bindAliPayAccount(Context context, AlipayAccountBean aliPayAccount,ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("AliPayAccount", aliPayAccount.AccountNo);
		params.put("AliPayTrueName", aliPayAccount.AccountName);
		params.put("ValidateCode", aliPayAccount.ValidateCode);
		// Callers in this package pass such returned strings to their progress dialogs.
		return HttpClient.getInstance(context).post(ApiUrls.BIND_ALIPAY_ACCOUNT,params,callback);
	}
}

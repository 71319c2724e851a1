/*
 * Groups the payment-password requests: verifying an SMS or pay code, setting a first password
 * together with a security question, changing or resetting it, checking set-up status and
 * verifying a security answer. Each method builds RequestParams and sends them through the shared
 * HttpClient, returning its string result for the caller's progress dialog. Every request that
 * carries a password also carries AppState.rsaEncryptEnabled under key_rsa_encrypt. The
 * securitycode values passed to the set, verify and reset calls come from an earlier verification
 * step in the calling screens.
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
 * 支付密码接口类
 */
public class PaymentPwdApi {

	/**
	 * 验证验证码是否正确，用于设置支付密码前的验证
	 * @param code 验证码
	 * @param verifyCodeType 短信类型
	 */
	public static String verifyPhoneCode(Context context, String code, int verifyCodeType, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("ValidateCode", code);
		// verifyCodeType is sent unchanged as PhoneCodeType; its values are set by callers.
		params.put("PhoneCodeType", verifyCodeType);
		return HttpClient.getInstance(context).post(ApiUrls.VERIFY_PHONE_CODE, params, callback);
	}
	
	/**
	 * 修改密码前验证
	 */
	public static String verifyPayCode(Context context, String code, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("ValidateCode", code);
		return HttpClient.getInstance(context).post(ApiUrls.VERIFY_PAY_CODE, params, callback);
	}
	
	/**
	 * 修改支付密码
	 * @param originPayPwd 原支付密码
	 * @param newPayPwd 新支付密码
	 */
	public static String changePaymentPwd(Context context, String originPayPwd, String newPayPwd, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("OriginPayPwd",originPayPwd);
		params.put("NewPayPwd",newPayPwd);
		// Both old and new passwords travel in the same request, alongside the RSA flag.
		params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
		return HttpClient.getInstance(context).post(ApiUrls.CHANGE_PAY_PWD, params, callback);
	}
	
	/**
	 * 设置支付密码
	 */
	public static String setPaymentPwdWithSecurity(Context context, String PayPwd, String SecQuestion, String SecAnswer, String SecurityCode, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		// The password, question, answer and security code are sent in one request, so the
		// password and question are stored together.
		params.put("PayPwd",PayPwd);
		params.put("SecQuestion",SecQuestion);
		params.put("SecAnswer",SecAnswer);
		params.put("SecurityCode",SecurityCode);
		params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
		return HttpClient.getInstance(context).post(ApiUrls.SET_PAY_PWD_WITH_SECURITY, params, callback);
	}
	
	/**
	 * 设置支付密码状态
	 */
	public static String queryPayStatus(Context context, ResponseCallback<JSONObject> callback){
		// This status query is a POST with no parameters, while the security-question status below
		// is a GET.
		return HttpClient.getInstance(context).post(ApiUrls.QUERY_PAY_PWD_STATUS,callback);
	}
	
	/**
	 * 查询密保问题状态
	 */
	public static String querySafeQuestionStatus(Context context, ResponseCallback<JSONObject> callback){
		return HttpClient.getInstance(context).get(ApiUrls.QUERY_SAFE_QUESTION_STATUS,callback);
	}
	
	/**
	 * 验证密保答案
	 */
	public static String verifySafeAnswer(Context context, String answer, String securitycode, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("SecAnswer",answer);
		params.put("SecurityCode", securitycode);
		return HttpClient.getInstance(context).post(ApiUrls.VERIFY_SAFE_ANSWER,params, callback);
	}
	
	/**
	 * 重置支付密码
	 */
	public static String resetPaymentPwd(Context context, String newPayPwd, String securitycode, ResponseCallback<JSONObject> callback){
		RequestParams params = new RequestParams();
		params.put("NewPayPwd",newPayPwd);
		params.put("SecurityCode", securitycode);
		// Reset sends only the new password with the security code; no old password is needed.
		params.put("key_rsa_encrypt", AppState.rsaEncryptEnabled);
		return HttpClient.getInstance(context).post(ApiUrls.RESET_PAY_PWD,params, callback);
	}
}

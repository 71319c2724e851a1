/*
 * Verifies the user by SMS code before the payment password is set or reset. Asking for a code
 * sends a request for the userName stored in PreferenceStore and, once it succeeds, locks the
 * request button for 60 seconds. Submitting the typed code to PaymentPwdApi.verifyPhoneCode
 * returns a SecurityCode that is passed to SetPaymentPwdActivity. When that screen finishes with
 * RESULT_OK, this one forwards RESULT_OK and closes, so the caller learns that the whole flow
 * succeeded.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PhoneUtil;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 设置/重置支付密码之前的验证
 * 
 */
public class BeforeSetPaymentPwdActivity extends BaseActivity {
	
	/**
	 * Request code for SetPaymentPwdActivity, matched again in onActivityResult.
	 */
	private final int requestCode = 100;

	@ViewInject(R.id.phone_code)
	private EditTextDel mEtCode;

	@ViewInject(R.id.get_phone_code)
	private Button mBtnCode;

	/**
	 * Used both as the countdown length in seconds and as the message what value; because it is a
	 * final field with a constant initialiser, it can serve as a case label.
	 */
	private final int countdownTotal = 60;

	private int countdown = countdownTotal;

	/**
	 * Each message lowers countdown by one, updates the button text and reposts itself one second
	 * later. Starting from 60, sixty ticks bring it to 0, and the next message resets it to 60 and
	 * re-enables the button, so the lock lasts about a minute.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case countdownTotal:
				if (countdown > 0) {
					countdown--;
					mBtnCode.setText(Html.fromHtml(getString(R.string.re_send_pw, countdown)));
					countdownHandler.sendEmptyMessageDelayed(countdownTotal,1000);
				} else {
					countdownHandler.removeMessages(countdownTotal);
					countdown = countdownTotal;
					mBtnCode.setEnabled(true);
					mBtnCode.setText(R.string.get_code_again);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 跳到设置支付密码页面
	 * 
	 * @param securityCode
	 */
	private void goToSetPaymentPwd(String securityCode) {
		if (!TextUtils.isEmpty(securityCode)) {
			Intent intent = new Intent(this, SetPaymentPwdActivity.class);
			intent.putExtra("SecurityCode", securityCode);
			intent.putExtra("is_first_set", true);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 去验证验证码
	 */
	private void submitVerifyCode() {
		String code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(this, R.string.please_input_verify_code);
			return;
		}

		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(BeforeSetPaymentPwdActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				try {
					JSONObject dataObj = response.getJSONObject("Data");
					// If Data lacks SecurityCode, the dialog closes and nothing else happens; a
					// missing Data object throws JSONException, which is only printed.
					if (dataObj != null && dataObj.has("SecurityCode")) {
						goToSetPaymentPwd(dataObj.getString("SecurityCode"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		showProgressDialog(PaymentPwdApi.verifyPhoneCode(this, code,10,responseCallback), true);
	}

	/**
	 * 点击获取验证码
	 */
	private void requestVerifyCode() {
		// An empty default name is still sent to requestCaptcha if nothing was stored.
		String userName = PreferenceStore.getInstance(this).getString("userName","");
		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(BeforeSetPaymentPwdActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				// 验证码已发送,开始倒计时
				closeProgressDialog();
				// The countdown starts only after the server accepts the request, so a failed send
				// leaves the button enabled for another try.
				startCountdown();
				ToastUtil.show(BeforeSetPaymentPwdActivity.this, ShareApi.getErrorMessage(response));
			}
		};
		showProgressDialog(ShareApi.requestCaptcha(this,userName ,null,10,1,responseCallback), true);


	}

	private void startCountdown() {
		// Disabling the button first keeps a second tap from requesting another code while the
		// countdown runs.
		mBtnCode.setEnabled(false);
		countdownHandler.sendEmptyMessage(countdownTotal);
	}

	@OnClick({R.id.left_view, R.id.get_phone_code, R.id.go_next, R.id.customer_telephone, R.id.customer_telephone_icon })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		case R.id.get_phone_code:
			requestVerifyCode();
			break;

		case R.id.go_next:
			submitVerifyCode();
			break;

		case R.id.customer_telephone:
		case R.id.customer_telephone_icon:
			PhoneUtil.call(BeforeSetPaymentPwdActivity.this, ResourceUtil.getString(R.string.customer_telephone_number), -1);
			break;

		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_before_set_pay_pwd);
		setTitle(R.string.set_payment_pwd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Any other result, including a cancelled password screen, leaves this screen open.
		if( requestCode == this.requestCode && resultCode == RESULT_OK ){
			setResult(RESULT_OK);
			finish();
		}
		
	};

	@Override
	protected void onDestroy() {
		// Drops pending tick messages so the handler stops touching the button after the activity
		// is gone.
		countdownHandler.removeMessages(countdownTotal);
		super.onDestroy();
	}
}

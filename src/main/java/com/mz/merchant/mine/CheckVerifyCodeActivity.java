/*
 * Second step of the security check, which confirms an SMS code before the safety question. On
 * open it shows the masked account name from AppState.currentUser and at once locks the resend
 * button for 60 seconds. Resending asks ShareApi.requestCaptcha for the stored userName and
 * restarts the lock. Submitting sends the code to PaymentPwdApi.verifyPayCode, whose SecurityCode
 * opens AnswerSafeQuestionActivity, and a RESULT_OK from there is passed back up the chain under
 * CHECK_FLAG.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PreferenceStore;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  验证手机验证码接口 
 * 
 */
public class CheckVerifyCodeActivity extends BaseActivity {

	@ViewInject(R.id.head_tip)
	private TextView mTVheadTip;
	
	@ViewInject(R.id.phone_code)
	private EditTextDel mEtCode;

	@ViewInject(R.id.get_phone_code)
	private Button mBtnCode;

	private final int countdownTotal = 60;

	private int countdown = countdownTotal;

	/**
	 * Each message lowers countdown by one and reposts itself after 1000 ms; from 60 it reaches 0
	 * after sixty ticks, and the next tick resets it to 60 and re-enables the button.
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
	 * 跳到回答密保问题验证
	 * 
	 * @param securityCode
	 */
	private void goToAnswerSafeQuestion(String securityCode) {
		
		if (!TextUtils.isEmpty(securityCode)) {
			Intent intent = new Intent(this, AnswerSafeQuestionActivity.class);
			intent.putExtra("SecurityCode", securityCode);
			// Reuses the image-check request code, so onActivityResult here matches the answer
			// screen's result by that same value.
			startActivityForResult(intent, CheckImageVerifyCodeActivity.CHECK_FLAG);
		}
	}

	/**
	 * 显示验证码已发送到的账号提示
	 */
	private void showSendTip() {
		// AppState.currentUser must be set before this screen opens, since its UserName is read
		// without a null check.
		String userName = AppState.currentUser.UserName;
		// PriceFormatter.mask is given 4 and 8 for the account name, and the masked text is
		// inserted into the send_code_tip string, which is rendered as HTML.
		userName = PriceFormatter.mask(userName, 4, 8);//格式化后的加密账号
		String tips = getString(R.string.send_code_tip, userName);
		mTVheadTip.setText(Html.fromHtml(tips));
	}

	/**
	 * 点击获取验证码
	 */
	private void requestVerifyCode() {
		String userName = PreferenceStore.getInstance(this).getString("userName","");
		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(CheckVerifyCodeActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				// The lock restarts only after a successful send, so a failed request leaves the
				// button usable.
				startCountdown();
				ToastUtil.show(CheckVerifyCodeActivity.this, ShareApi.getErrorMessage(response));
			}
		};
		showProgressDialog(ShareApi.requestCaptcha(this,userName , null,8,1,responseCallback), true);
	}

	private void startCountdown() {
		mBtnCode.setEnabled(false);
		countdownHandler.sendEmptyMessage(countdownTotal);
	}

	/**
	 * 验证接收的支付验证码是否正确
	 */
	private void submitVerifyCode(){
		
		String code = mEtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtil.show(this, R.string.please_input_verify_code);
			return;
		}
		
		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(this) {
			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(CheckVerifyCodeActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				try {
					JSONObject dataObj = response.getJSONObject("Data");
					// A response whose Data lacks SecurityCode only closes the dialog; a missing
					// Data object throws JSONException, which is only printed.
					if (dataObj != null && dataObj.has("SecurityCode")) {
						goToAnswerSafeQuestion(dataObj.getString("SecurityCode"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		showProgressDialog(PaymentPwdApi.verifyPayCode(this, code, responseCallback), true);


	}
	
	@OnClick({ R.id.get_phone_code, R.id.left_view,R.id.go_next })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_phone_code:
			requestVerifyCode();
			break;

		case R.id.left_view:
			finish();
			break;
			
		case R.id.go_next:
			submitVerifyCode();
			break;

		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_check_verify_code);
		setTitle(R.string.safe_check);
		showSendTip();
		// Starting the countdown here, with no request from this screen, keeps the resend button
		// locked for the first minute after opening.
		startCountdown();

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if( requestCode == CheckImageVerifyCodeActivity.CHECK_FLAG  && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		};
	}

	@Override
	protected void onDestroy() {
		// Removes pending ticks so that no message reaches the button after the activity is
		// destroyed.
		countdownHandler.removeMessages(countdownTotal);
		super.onDestroy();
	}
}

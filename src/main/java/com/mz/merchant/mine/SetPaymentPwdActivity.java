/*
 * Collects a six-character payment password twice and either starts first-time set-up or resets an
 * existing password. For a first set the password and security code go to SetSafeQuestionActivity,
 * whose RESULT_OK marks the current user's status and finishes with RESULT_OK. For a reset the
 * password is posted directly with the security code. Back and the left button finish with
 * RESULT_CANCELED.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

/**
 * 设置支付密码的页面
 */
public class SetPaymentPwdActivity extends BaseActivity {
	/** 是否首次设置支付密码 */
	public static final String IS_FIRST_SET = "is_first_set";
	
	@ViewInject(R.id.payment_pwd_edit)
	private EditTextDel mEtPwd;
	@ViewInject(R.id.confrim_payment_pwd_edit)
	private EditTextDel mEtConfirmPwd;
	
	/**
	 * Read from IS_FIRST_SET; absent means reset mode.
	 */
	private boolean firstSet;
	/**
	 * The code comes from the launching screen and is passed on unchanged to the request or next
	 * screen.
	 */
	private String securityCode;
	private final int requestCode = 100;

	/**
	 * left_view reports a cancel through finishCanceled; the finish button validates and submits.
	 */
	@OnClick({R.id.left_view, R.id.payment_pwd_set_finish})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.left_view:
			finishCanceled();
			break;
		case R.id.payment_pwd_set_finish:
			submitPassword();
			break;
		}
	}


	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_set_payment_pwd);
		setTitle(R.string.set_payment_pwd);
		securityCode = getIntent().getStringExtra("SecurityCode");
		firstSet = getIntent().getBooleanExtra(IS_FIRST_SET, false);
	}

	private void submitPassword() {
		final String pwd = mEtPwd.getText().toString().trim();
		String confirmPwd = mEtConfirmPwd.getText().toString().trim();
		// The match is checked first, so two empty fields pass here and are caught by the empty
		// check next.
		if (!pwd.equals(confirmPwd)){
			ToastUtil.show(this, R.string.payment_pwd_set_toast);
			return;
		}
		if (TextUtils.isEmpty(pwd)){
			ToastUtil.show(this, R.string.payment_pwd_set_toast3);
			return;
		}
		// Length counts trimmed characters; for example "12345" or "1234567" is rejected.
		if (pwd.length() != 6){
			ToastUtil.show(this, R.string.payment_pwd_set_toast2);
			return;
		}
		if (firstSet){// 首次设置
			Intent intent = new Intent(this, SetSafeQuestionActivity.class);
			intent.putExtra(SetSafeQuestionActivity.PWD, pwd);
			intent.putExtra("SecurityCode", securityCode);
			// The result is handled in onActivityResult, which matches this request code.
			startActivityForResult(intent, requestCode);
		}else{// 重置
			showProgressDialog(PaymentPwdApi.resetPaymentPwd(this, pwd, securityCode, new ResponseCallback<JSONObject>(this) {

				@Override
				public void onFailure(int code, String msg) {
					closeProgressDialog();
					ToastUtil.show(SetPaymentPwdActivity.this, ShareApi.extractErrorMessage(msg));
				}

				@Override
				public void onSuccess(JSONObject result) {
					closeProgressDialog();

					ToastUtil.show(SetPaymentPwdActivity.this, R.string.set_payment_pwd_success);
					// Reset success ends with RESULT_OK directly, without touching the user's
					// status flag.
					setResult(RESULT_OK);
					finish();
				}
			}),true);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == this.requestCode && resultCode == RESULT_OK){
			// Only first-time set-up updates the in-memory status to 1; a null user is skipped.
			if (AppState.currentUser != null) {
				AppState.currentUser.SetPayPwdStatus = 1;
			}
			// Any other result, such as a cancel from the question screen, leaves this screen
			// open.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	private void finishCanceled() {
		setResult(RESULT_CANCELED);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the caller always gets an explicit RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishCanceled();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

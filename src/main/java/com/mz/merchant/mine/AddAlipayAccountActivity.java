/*
 * Binds an Alipay account to the current user from a form with a name, an account and a
 * verification code. The resend button checks the name and the account, then requests a code for
 * the logged-in user name. On success it starts a once-per-second countdown that keeps the button
 * disabled. The save button also requires the code, checks that the account looks like a phone
 * number or an email, asks for confirmation in a dialog and then submits accountBean. Success
 * returns result 1 and closes the screen. checkInput writes the trimmed fields into accountBean,
 * which initViews must have created first.
 */
package com.mz.merchant.mine;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.dialog.CommonDialog;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class AddAlipayAccountActivity extends BaseActivity {

	@ViewInject(R.id.bind_phone)
	private TextView mBindPhone;

	@ViewInject(R.id.nameInput)
	private EditText mTvAlipayName;
	@ViewInject(R.id.accountInput)
	private EditText mEtAlipayAccount;
	@ViewInject(R.id.verify_codeInput)
	private EditText mEtVerifyCode;
	@ViewInject(R.id.resend_verify_code)
	private TextView mBtnSendCode;
	@ViewInject(R.id.service_tip)
	private TextView mServiceTip;



	//支付宝账户信息
	private AlipayAccountBean accountBean;

	//验证码
	private String verifyCode;

	//倒计时
	private final int codeDuration = 60;

	/**
	 * Seconds left; reset to codeDuration on each successful code request.
	 */
	private int countdown = codeDuration;

	/**
	 * The message what is codeDuration itself, which lets onDestroy remove exactly these ticks.
	 * Example: after a successful request countdown is 60. The first tick a second later shows 59,
	 * and the tick after the one showing 0 re-enables the button, about 61 seconds after success.
	 */
	private Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case codeDuration:
					if (countdown <= 0) {
						mBtnSendCode.setEnabled(true);
						mBtnSendCode.setText(R.string.get_code_again);
						return;
					}
					mBtnSendCode.setEnabled(false);
					countdown--;
					mBtnSendCode.setText(Html.fromHtml(getString(
							R.string.re_send_pw, countdown)));
					// Each tick posts the next one, so the countdown is a chain of delayed
					// messages that stops once countdown reaches zero.
					countdownHandler.sendEmptyMessageDelayed(codeDuration, 1000);
					break;
			}
		}
	};

	/**
	 * 设置界面数据
	 */
	private void initViews() {

		// Created here because checkInput writes straight into accountBean's fields.
		if (null == accountBean)
			accountBean = new AlipayAccountBean();

		// AppState.currentUser must already be set when this screen opens, since its UserName is
		// read directly.
		mBindPhone.setText(ResourceUtil.getString(R.string.bind_alipay_tip)+ AppState.currentUser.UserName);

		mServiceTip.setText(Html.fromHtml(ResourceUtil.getString(R.string.bind_alipay_tip_no_verify_code)));
		
	}

	/**
	 * 检查信息完整度
	 * @param checkCode
	 */
	private boolean checkInput(boolean checkCode) {
		boolean isOk = false;

		// Fields are trimmed before checking, so input made only of spaces counts as empty. The
		// checks run in the order name, account, code, and only the first failure is shown.
		accountBean.AccountName = mTvAlipayName.getText().toString().trim();
		accountBean.AccountNo = mEtAlipayAccount.getText().toString().trim();
		verifyCode = mEtVerifyCode.getText().toString().trim();
		accountBean.ValidateCode = verifyCode;
		
		if (TextUtils.isEmpty(accountBean.AccountName)) {
			ToastUtil.show(this, R.string.my_money_alipay_accout_input_name_hint);
			
		}else if (TextUtils.isEmpty(accountBean.AccountNo)) {
			ToastUtil.show(this, R.string.my_money_alipay_accout_input_account_hint);
			
		}else if (checkCode && TextUtils.isEmpty(verifyCode)) {
			ToastUtil.show(this, R.string.please_input_verify_code);
			
		}else{
			isOk = true;
		}
		
		return isOk;
	}

	/**
	 * 验证输入的支付宝账号是否手机或者邮箱
	 */
	private void confirmBinding() {

		// Only an account accepted as a phone number or an email reaches the confirmation dialog;
		// anything else just shows a toast.
		if (ShareApi.isValidPhone(accountBean.AccountNo) || ShareApi.isValidEmail(accountBean.AccountNo)) {

			final CommonDialog dialog = new CommonDialog(this,
					ResourceUtil.getString(R.string.bind_alipay_account_tip, accountBean.AccountNo),
					R.string.tip);
			dialog.setNegativeButton(R.string.cancel, new CommonDialog.DialogButtonListener() {
				@Override
				public void onClick() {
					dialog.dismiss();
				}
			});
			dialog.setPositiveButton(R.string.sure, new CommonDialog.DialogButtonListener() {
				@Override
				public void onClick() {
					submitBinding();
					dialog.dismiss();
				}
			});
			dialog.show();

		}else {

			ToastUtil.show(this, R.string.my_money_alipay_accout_input_nouse);
		}
	}

	/**
	 * 绑定支付宝账号
	 */
	private void submitBinding() {
		showProgressDialog(AliPayAccountApi.bindAliPayAccount(this, accountBean,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int status, String message) {
						closeProgressDialog();
						ToastUtil.show(AddAlipayAccountActivity.this, ShareApi.extractErrorMessage(message));
					}

					@Override
					public void onSuccess(JSONObject object) {
						closeProgressDialog();
						// The caller receives result code 1 here, not RESULT_OK (-1).
						setResult(1);
						AddAlipayAccountActivity.this.finish();
					}
				}), true);
	}


    @OnClick({R.id.left_view, R.id.resend_verify_code, R.id.add_alipay_accout_save})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                setResult(RESULT_CANCELED);
                finish();
                break;
			case R.id.resend_verify_code:

				// checkInput(false) skips the code check, because the code is what this button
				// requests.
				if (checkInput(false)) {
					if (!TextUtils.isEmpty(accountBean.AccountNo)) {
						showProgressDialog(
								ShareApi.requestCaptcha(this, AppState.currentUser.UserName,
										verifyCode, 50, 1, new ResponseCallback<JSONObject>(this) {

									@Override
									public void onFailure(int status, String message) {
										closeProgressDialog();
										ToastUtil.show(AddAlipayAccountActivity.this,
												ShareApi.extractErrorMessage(message));
									}

									@Override
									public void onSuccess(JSONObject object) {
										closeProgressDialog();
										ToastUtil.show(AddAlipayAccountActivity.this, ShareApi.getErrorMessage(object));
										countdown = codeDuration;
										countdownHandler.sendEmptyMessageDelayed(codeDuration, 1000);
									}
								}), true);
					}
				}
				break;
            case R.id.add_alipay_accout_save:
				if (checkInput(true)) {
					confirmBinding();
				}
                break;
            default:
                break;
        }
    }


	/** 添加视图 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_add_edit_alipay_account);
        setTitle(R.string.bind_alipay_title);

        initViews();
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are removed so the handler no longer updates the button after the activity
		// is destroyed.
		countdownHandler.removeMessages(codeDuration);
		super.onDestroy();
	}
}

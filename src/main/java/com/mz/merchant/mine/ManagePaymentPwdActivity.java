/*
 * Menu screen for the payment password. One entry opens ModifyPaymentPwdActivity. The other opens
 * ForgetPaymentPwdActivity only when the current user exists and has a verified phone; otherwise
 * handleUnverifiedPhone runs and nothing starts. Screens are opened with startActivity, so their
 * results are not read here.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;

/**
 * 支付密码管理
 *
 */
public class ManagePaymentPwdActivity extends BaseActivity {

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_payment_password_manage);
		setTitle(R.string.payment_pwd_manage);
	}
	
	private void handleUnverifiedPhone() {
	}
	
	@OnClick({R.id.left_view, R.id.motify_payment_pwd, R.id.forget_payment_pwd})
	private void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.motify_payment_pwd:
			intent = new Intent(this, ModifyPaymentPwdActivity.class);
			break;
		case R.id.forget_payment_pwd:
			// A null current user is treated as unverified.
			if (AppState.currentUser != null && AppState.currentUser.IsPhoneVerified) {
				intent = new Intent(this, ForgetPaymentPwdActivity.class);
			}
			else {
				handleUnverifiedPhone();
			}
			break;
		default:
			intent = null;
		}
		if(null != intent) {
			startActivity(intent);
		}
	}
}

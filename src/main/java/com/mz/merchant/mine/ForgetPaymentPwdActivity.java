/*
 * Offers two ways to recover the payment password: answering security questions, which starts at
 * CheckImageVerifyCodeActivity, or contacting customer service. The customer-service route first
 * queries the pay status and dials the service line only if that request succeeds. When the
 * question flow returns RESULT_OK under request code 1001, this screen passes RESULT_OK back and
 * closes.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PhoneUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;

import org.json.JSONObject;

/**
 * 忘记支付密码
 *
 */
public class ForgetPaymentPwdActivity extends BaseActivity {

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_forget_payment_pwd);
		setTitle(R.string.forget_payment_pwd);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancel, leaves this screen open so the user can pick the
		// other option.
		if(requestCode == 1001 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * 请求成功后拨打客服电话
	 */
	private void callCustomerService() {
		showProgressDialog(PaymentPwdApi.queryPayStatus(this, new ResponseCallback<JSONObject>(this) {
			
			@Override
			public void onFailure(int error, String msg) {
				closeProgressDialog();
				ToastUtil.show(ForgetPaymentPwdActivity.this, ShareApi.extractErrorMessage(msg));
			}

			@Override
			public void onSuccess(JSONObject json) {
				closeProgressDialog();
				PhoneUtil.call(ForgetPaymentPwdActivity.this, "400-000-0000", -1);
			}}), true);
	}
	
	@OnClick({R.id.left_view, R.id.answer_safe_question, R.id.forget_payment_pwd_contact_customer})
	private void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.forget_payment_pwd_contact_customer:
			callCustomerService();
			break;
		case R.id.answer_safe_question:
			intent = new Intent(this, CheckImageVerifyCodeActivity.class);
			break;
		default:
			intent = null;
		}
		if(null != intent) {
			startActivityForResult(intent, 1001);
		}
	}
}

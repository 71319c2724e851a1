/*
 * Shows the Alipay account bound to the current user in read-only views. addViewIntoContent loads
 * it from GET_ALIPAY_ACCOUNT behind a progress dialog. On success the response's Data is parsed
 * into an AlipayAccountBean and copied into the name and account views. A failure shows the
 * server's error message in a dialog.
 */
package com.mz.merchant.mine;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class AlipayAccountActivity extends BaseActivity {

	@ViewInject(R.id.nameInput)
	private TextView mTvAlipayName;
	@ViewInject(R.id.accountInput)
	private TextView mEtAlipayAccount;

	//支付宝账户信息
	private AlipayAccountBean accountBean;

	/**
	 * 设置界面数据
	 */
	private void showAlipayAccount() {

		mTvAlipayName.setText(accountBean.AccountName);
		mEtAlipayAccount.setText(accountBean.AccountNo);
	}

	/**
	 * 获取支付宝账号信息
	 */
	private void loadAlipayAccount() {

		showProgressDialog(HttpClient.getInstance(this).get(ApiUrls.GET_ALIPAY_ACCOUNT, new ResponseCallback<JSONObject>(this) {

			@Override
			public void onFailure(int status, String message) {
				closeProgressDialog();
				showMsg(ShareApi.extractErrorMessage(message), R.string.tip);
			}

			@Override
			public void onSuccess(final JSONObject object) {
				closeProgressDialog();
				AlipayAccountBean bean = parseAlipayAccount(object.toString());
				// If parsing yields null, accountBean stays unset and the views keep their layout
				// text.
				if (bean != null) {
					AlipayAccountActivity.this.accountBean = bean;
					showAlipayAccount();
				}
			}
		}), false);
	}

    /**
     * Only left_view has a case; the other two ids fall to default and do nothing here.
     */
    @OnClick({R.id.left_view, R.id.resend_verify_code, R.id.add_alipay_accout_save})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_view:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

	public static AlipayAccountBean parseAlipayAccount(String jsonStr) {
        // This empty bean is created first so that, when Gson throws, its Data is returned instead
        // of the exception.
        BaseResponseBean<AlipayAccountBean> responseBean = new BaseResponseBean<AlipayAccountBean>();
		try {
			responseBean = new Gson().fromJson(
					jsonStr,
					new TypeToken<BaseResponseBean<AlipayAccountBean>>() {
					}.getType());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseBean.Data;
	}

	/** 添加视图 */
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_alipay_account);
        setTitle(R.string.alipay_account_title);
        loadAlipayAccount();
	}
}

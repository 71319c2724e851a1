/*
 * Lets the user request a cash withdrawal to the account passed in the launching intent.
 * addViewIntoContent reads the MineAccountInfoBean extra, shows its account number and watches the
 * amount field, showing a tip whenever the typed amount exceeds CashBalance. The submit click
 * hands the typed text to CashWithdrawApi.cashWithdraw; on success the screen returns RESULT_OK to
 * its caller and closes.
 */
package com.mz.merchant.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

public class ApplyWithdrawActivity extends BaseActivity {
	
	/**
	 * Intent extra key under which the caller passes a serializable MineAccountInfoBean.
	 */
	public static final String ACCOUNT_INFO = "account_info";
	
	@ViewInject(R.id.withdraw_input_amount)
	public EditTextDel mTvInputAmount;
	
	@ViewInject(R.id.withdraw_alipay_account)
	public TextView mTvAlipayAccount;
	
	@ViewInject(R.id.income_withdraw_max_tip)
	public TextView mTvMaxTip;
	
	public MineAccountInfoBean mMineAccountInfoBean;

	@Override
	public void addViewIntoContent() {
		
		addView(R.layout.activity_apply_withdraw);
		setTitle(ResourceUtil.getString(R.string.apply_withdraw));
		
		Intent intent = getIntent();
		// The bean may be absent; every later use checks it for null, so the account label keeps
		// its layout text and the balance tip never shows.
		mMineAccountInfoBean = (MineAccountInfoBean) intent.getSerializableExtra(ACCOUNT_INFO);
		if (mMineAccountInfoBean != null && !TextUtils.isEmpty(mMineAccountInfoBean.AccountNo)) {
			mTvAlipayAccount.setText(mMineAccountInfoBean.AccountNo);
		}
		
		mTvInputAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Parsing throws NumberFormatException on text such as "." or "-", so the catch
				// hides the tip instead of letting the exception escape the watcher.
				try {
					if (s != null && !TextUtils.isEmpty(s.toString())) {
						double price = Double.parseDouble(s.toString());
						// Strict comparison: with CashBalance 100, typing 100 keeps the tip hidden
						// while 100.01 shows it.
						if (mMineAccountInfoBean != null && price > mMineAccountInfoBean.CashBalance) {
							mTvMaxTip.setVisibility(View.VISIBLE);
						} else {
							mTvMaxTip.setVisibility(View.INVISIBLE);
						}
					} else {
						mTvMaxTip.setVisibility(View.INVISIBLE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mTvMaxTip.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@OnClick({R.id.income_withdraw_btn,R.id.left_view})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.income_withdraw_btn:
			// Only empty text is rejected here; the raw string is sent as typed, whether or not
			// the balance tip is showing.
			String price = mTvInputAmount.getText().toString();
			if (TextUtils.isEmpty(price)) {
				ToastUtil.show(this, R.string.input_withdraw_amount);
			} else {
				applyWithdraw(price);
			}
			break;
			
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}

	private void applyWithdraw(String price) {
		
		ResponseCallback<JSONObject> responseCallback = new ResponseCallback<JSONObject>(ApplyWithdrawActivity.this) {

			@Override
			public void onFailure(int code, String message) {
				closeProgressDialog();
				ToastUtil.show(ApplyWithdrawActivity.this, ShareApi.extractErrorMessage(message));
			}

			@Override
			public void onSuccess(JSONObject response) {
				closeProgressDialog();
				ToastUtil.show(ApplyWithdrawActivity.this, ShareApi.getErrorMessage(response));
				// RESULT_OK tells the calling screen that the withdrawal request was accepted.
				setResult(RESULT_OK);
				finish();
			}
		};
		showProgressDialog(CashWithdrawApi.cashWithdraw(this, price, responseCallback), true);
	}

}

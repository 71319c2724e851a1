/*
 * Shows the merchant's available and frozen gold and routes to buying, transferring and the
 * transaction history. The account is fetched from ApiUrls.GOLD_ACCOUNT, parsed by GoldJsonParser
 * and shown by showBalances. Every child screen is started for a result, and any RESULT_OK that
 * comes back triggers a fresh fetch.
 */
package com.mz.merchant.main.gold;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import org.json.JSONObject;

public class GoldMainActivity extends BaseActivity {

	@ViewInject(R.id.gold_available)
	private TextView mAvailableGold;

	@ViewInject(R.id.gold_in_freezing)
	private TextView mInFreezing;

	/**
	 * Null until the first successful load; buying is blocked while it is null.
	 */
	private GoldAccountBean account;

	public static final String GOLD_BALANCE = "goldBalance";

	/**
	 * On failure only a toast is shown, and account keeps its previous value.
	 */
	private void loadGoldAccount() {
		showProgress(HttpClient.getInstance(this).get(ApiUrls.GOLD_ACCOUNT,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorCode, String message) {
						closeProgress();
						ToastUtil.show(GoldMainActivity.this, ShareApi.extractErrorMessage(message));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						account = GoldJsonParser.parseGoldAccount(json
								.toString());
						showBalances();
					}
				}), false);
	}

	private void showBalances() {
		if (account != null) {
			mAvailableGold.setText(PriceFormatter.format(
					account.GoldBalance, 2, false));
			mInFreezing
					.setText(PriceFormatter.format(account.GoldFrozen,
							2, false));
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_gold_main);
		setTitle(R.string.gold_account);
		loadGoldAccount();
		// Shows only what account already holds; the loaded values are shown again from onSuccess.
		showBalances();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			loadGoldAccount();
		}
	}

	@OnClick({ R.id.left_view, R.id.gold_buy, R.id.gold_transfer,
			R.id.gold_transaction_detail })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.gold_buy:
			// Buying needs the loaded balance, so a tap before the account arrives opens nothing.
			if (account != null) {
				intent = new Intent(this, BuyGoldActivity.class);
				intent.putExtra(GOLD_BALANCE, account.GoldBalance);
			}
			break;
		case R.id.gold_transfer:
			intent = new Intent(this, TransferGoldActivity.class);
			break;
		case R.id.gold_transaction_detail:
			intent = new Intent(this, GoldTransactionDetailActivity.class);
			break;
		}
		if (intent != null) {
			// All children share request code 1245, and onActivityResult does not check it, so a
			// RESULT_OK from any of them reloads the account.
			startActivityForResult(intent, 1245);
		}
	}

}

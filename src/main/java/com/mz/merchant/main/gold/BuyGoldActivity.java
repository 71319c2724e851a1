/*
 * Lets the merchant choose how many gold coins to buy and starts payment for them. The balance
 * passed in by the caller is shown once. A watcher on the count field keeps the payable price and
 * the pay button's enabled state in step with the typed text. Tapping pay sends a payment request
 * for that count, and a parsed settlement opens OrderSettlementActivity. When that screen reports
 * RESULT_OK, this screen passes RESULT_OK back to its own caller and closes.
 */
package com.mz.merchant.main.gold;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.payment.OrderParamsBean;
import com.mz.merchant.payment.OrderSettlementActivity;
import com.mz.merchant.payment.OrderSettlementBean;
import com.mz.merchant.payment.PaymentRequests;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

/**
 * 购买金币
 */
public class BuyGoldActivity extends BaseActivity {

	@ViewInject(R.id.gold_balance)
	private TextView mGoldBalanceView;
	@ViewInject(R.id.gold_payment_price)
	private TextView mGoldPrice;
	@ViewInject(R.id.gold_buy_num)
	private EditTextDel mBuyNum;
	@ViewInject(R.id.gold_goto_payment)
	private TextView mGotoBuy;

	/**
	 * Available balance read from the "goldBalance" extra in addViewIntoContent, 0 when absent; it
	 * is only displayed here.
	 */
	private double goldBalance;

	/**
	 * 创建支付订单
	 */
	private void createOrder(final long amount) {
		RequestParams params = new RequestParams();
		params.put("OrderType", 4);
		params.put("ItemCount", amount);
		showProgress(PaymentRequests.requestPayment(this, params,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorCode, String message) {
						closeProgress();
						showMsg(ShareApi.extractErrorMessage(message), R.string.tip);
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						OrderSettlementBean settle = PaymentRequests
								.parseSettlement(json.toString());
						// If the settlement cannot be parsed, the progress is closed and nothing
						// else happens.
						if (settle != null) {
							Intent intent = new Intent(BuyGoldActivity.this,
									OrderSettlementActivity.class);
							OrderParamsBean order = new OrderParamsBean();
							order.PaymentType = 4;
							order.OrderSerialNo = settle.OrderSerialNo;
							order.ProductName = amount
									+ ResourceUtil.getString(R.string.advert_gold);
							order.ProductTotalPrice = amount;
							order.ProductUnitPrice = amount;
							order.ProductCount = amount;
							intent.putExtra("orderPageParams", order);
							// onActivityResult does not check this request code; any RESULT_OK
							// from the settlement screen finishes this screen.
							startActivityForResult(intent,
									1245);
						}
					}
				}), false);
	}

	private void initViews() {
		// Stays disabled until the watcher sees a non-empty count that does not start with 0.
		mGotoBuy.setEnabled(false);
		mGoldBalanceView
				.setText(Html.fromHtml(String.format(
						getString(R.string.gold_balance_arg),
						PriceFormatter.format(goldBalance, 2, false))));
		mGoldPrice.setText(R.string.gold_balance_payment);
		mBuyNum.addTextChangedListener(new TextWatcher() {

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
				if (s.length() > 0) {
					mGotoBuy.setEnabled(true);
					// Keeps at most nine characters, so typing 1234567890 is trimmed to 123456789
					// and the price shows 123456789.00.
					if (s.length() > 9) {
						mBuyNum.setText(s.toString().substring(0, 9));
						mGoldPrice
								.setText(Html.fromHtml(String.format(
										getString(R.string.gold_balance_payment_arg),
										s.toString().substring(0, 9) + ".00")));
					} else if (s.length() == 1) {
						if (s.toString().startsWith("0")) {
							mGoldPrice
									.setText(Html.fromHtml(String
											.format(getString(R.string.gold_balance_payment_arg),
													"0.00")));
							mGotoBuy.setEnabled(false);
						} else {
							mGoldPrice
									.setText(Html.fromHtml(String.format(
											getString(R.string.gold_balance_payment_arg),
											s.toString() + ".00")));
						}
					} else {
						// A longer value with a leading zero, such as 05, is reset to 0, which
						// re-enters the watcher and lands in the lone-zero case.
						if (s.toString().startsWith("0")) {
							mBuyNum.setText("0");
							mGoldPrice
									.setText(Html.fromHtml(String
											.format(getString(R.string.gold_balance_payment_arg),
													"0.00")));
							mGotoBuy.setEnabled(false);
						} else {
							mGoldPrice
									.setText(Html.fromHtml(String.format(
											getString(R.string.gold_balance_payment_arg),
											s.toString() + ".00")));
						}
					}
				} else {
					// An empty field restores the default price text and disables paying.
					mGoldPrice.setText(R.string.gold_balance_payment);
					mGotoBuy.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_buy_gold);
		setTitle(R.string.advert_gold);
		if (getIntent() != null) {
			goldBalance = getIntent().getDoubleExtra("goldBalance", 0);
		}
		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passing RESULT_OK on makes GoldMainActivity fetch the gold account again.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@OnClick({ R.id.left_view, R.id.gold_goto_payment })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.gold_goto_payment:
			// The button is enabled only while the field is non-empty and does not start with 0.
			createOrder(Long.parseLong(mBuyNum.getText().toString()));
			break;
		}
	}

}

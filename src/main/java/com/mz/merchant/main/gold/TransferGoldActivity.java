/*
 * Transfers either gold or the trade balance from the merchant to another user identified by an
 * 11-character phone number; the FROM_TYPE_TRADE extra picks the mode. On entry it creates a
 * TransferGoldBean and fetches account totals, stores the chosen balance in the bean, and
 * initViews then fills the merchant labels and attaches the input watchers. Confirming validates
 * the inputs, then opens either the payment dialog with the request parameters or, without a
 * payment password, the password setup screen. A successful payment opens the result page with the
 * bean, and closing that page with RESULT_OK finishes this screen.
 */
package com.mz.merchant.main.gold;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.AppState;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.mine.BeforeSetPaymentPwdActivity;
import com.mz.merchant.payment.OrderCheckResultActivity;
import com.mz.merchant.payment.PaymentDialogActivity;
import com.mz.merchant.publish.advertmgr.create.AccountTotalBean;
import com.mz.merchant.publish.advertmgr.create.AccountTotalParser;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.PriceFormatter;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.EditTextDel;

import org.json.JSONObject;

public class TransferGoldActivity extends BaseActivity {

	@ViewInject(R.id.gold_merchant_account)
	private TextView mMerchantAccount;
	@ViewInject(R.id.gold_merchant_name)
	private TextView mMerchantName;
	@ViewInject(R.id.gold_merchant_balance)
	private TextView mMerchantBalance;
	@ViewInject(R.id.gold_transferee_num)
	private EditTextDel mTransferNum;
	@ViewInject(R.id.gold_transferee_account)
	private EditTextDel mTransferAccount;
	@ViewInject(R.id.gold_transferee_content)
	private TextView mTransferContent;

	@ViewInject(R.id.gold_task_note)
	private EditTextDel mTaskNote;

	/**
	 * Created in addViewIntoContent before loadBalance, because the balance callback writes into
	 * it. It collects merchant data, recipient input and the payment outcome for the result page.
	 */
	private TransferGoldBean transfer;

	/**
	 * onActivityResult handles transferRequestCode (payment dialog) and resultRequestCode (result
	 * page). A setPwdRequestCode result matches neither, so after setting a password the user must
	 * confirm again.
	 */
	private final int transferRequestCode = 123;
	private final int setPwdRequestCode = 124;
	/**
	 * Boolean extra key read from the payment dialog's returned intent to record whether the
	 * transfer succeeded.
	 */
	public static final String TRANSFER_GOLD_SUCCEED = "transferGoldSucceed";
	private final int resultRequestCode = 125;
	/**
	 * Boolean extra that switches the screen to trade mode. Titles, hints, balance source, request
	 * keys, pay type and result type all follow it.
	 */
	public static final String FROM_TYPE_TRADE = "fromTypeTrade";

	private boolean fromTrade = false;

	private void loadBalance() {
		showProgress(HttpClient.getInstance(this).get(ApiUrls.ACCOUNT_TOTAL,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorCode, String message) {
						closeProgress();
						ToastUtil.show(TransferGoldActivity.this,
								ShareApi.extractErrorMessage(message));
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						AccountTotalBean beanTotal = AccountTotalParser
								.parseAccountTotal(json.toString());
						if (beanTotal != null) {
							// Trade mode shows BarterCode and gold mode shows GoldIntegral; if the
							// totals cannot be parsed, the balance stays 0.
							if (fromTrade) {
								transfer.MerchantBalance = beanTotal.BarterCode;
							} else {
								transfer.MerchantBalance = beanTotal.GoldIntegral;
							}
						}
						// initViews runs only on success, so after a failed load the labels stay
						// as laid out and no input watchers are attached.
						initViews();
					}
				}), false);
	}

	private void initViews() {
		// Without a current user, both labels show their format string filled with an empty value.
		transfer.MerchantAccount = AppState.currentUser != null
				? AppState.currentUser.UserAccount : null;
		transfer.MerchantName = AppState.currentUser != null
				? AppState.currentUser.EnterpriseName : null;
		if (AppState.currentUser != null
				&& !TextUtils.isEmpty(transfer.MerchantAccount)) {
			mMerchantAccount.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_account),
					transfer.MerchantAccount)));
		} else {
			mMerchantAccount.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_account), "")));
		}
		if (AppState.currentUser != null
				&& !TextUtils.isEmpty(transfer.MerchantName)) {
			mMerchantName.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_name_arg), transfer.MerchantName)));
		} else {
			mMerchantName.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_name_arg), "")));
		}
		if (fromTrade) {
			mMerchantBalance.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_barter_balance),
					PriceFormatter.format(transfer.MerchantBalance, 2, false))));
			mTransferContent.setText(R.string.transfer_barter_num);
			mTransferNum.setHint(R.string.transfer_barter_num_hint);
		} else {
			mMerchantBalance.setText(Html.fromHtml(String.format(
					getString(R.string.merchant_gold_balance),
					PriceFormatter.format(transfer.MerchantBalance, 2, false))));
			mTransferContent.setText(R.string.transfer_gold_num);
			mTransferNum.setHint(R.string.transfer_gold_num_hint);
		}
		mTransferAccount.addTextChangedListener(new TextWatcher() {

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
				// Checked only once exactly 11 characters are typed, so partial input raises no
				// toast.
				if (s.length() == 11 && !ShareApi.isValidPhone(s.toString())) {
					ToastUtil.show(TransferGoldActivity.this,
							R.string.input_right_phone_num);
				}
			}
		});
		mTransferNum.addTextChangedListener(new TextWatcher() {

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
					// Keeps at most nine characters and moves the cursor to the end; setText
					// re-enters this watcher with the trimmed text.
					if (s.length() > 9) {
						mTransferNum.setText(s.toString().substring(0, 9));
						mTransferNum.setSelection(9);
					} else if (s.length() > 1) {
						if (s.toString().startsWith("0")) {
							mTransferNum.setText("0");
						}
					}
				}
			}
		});
	}

	/**
	 * Checks in order that the recipient is non-empty, is exactly 11 characters and is a valid
	 * phone, then that the amount is non-empty; each failure shows one toast and stops. The amount
	 * is sent as the typed string, while its parsed double fills UserNum and the payment title.
	 */
	private void submitTransfer() {
		transfer.UserAccount = mTransferAccount.getText().toString();
		if (TextUtils.isEmpty(transfer.UserAccount)) {
			ToastUtil.show(this, R.string.transferee_account_hint);
		} else if (transfer.UserAccount.length() == 11) {
			if (!ShareApi.isValidPhone(transfer.UserAccount)) {
				ToastUtil.show(this, R.string.input_right_phone_num);
				return;
			}
			String amountStr = mTransferNum.getText().toString();
			if (TextUtils.isEmpty(amountStr)) {
				if (fromTrade) {
					ToastUtil.show(this, R.string.transfer_barter_num_hint);
				} else {
					ToastUtil.show(this, R.string.transfer_gold_num_hint);
				}
			} else {
				transfer.UserNum = Double.parseDouble(amountStr);
				transfer.UserNote = mTaskNote.getText().toString();
				RequestParams params = new RequestParams();
				// The two modes use different request keys: SideUserAccount, Qty and Comment for
				// trade; Phone, GoldNumber and Notes for gold.
				if (fromTrade) {
					params.put("SideUserAccount",
							transfer.UserAccount);
					params.put("Qty", amountStr);
					params.put("Comment", transfer.UserNote);
				} else {
					params.put("Phone",
							transfer.UserAccount);
					params.put("GoldNumber", amountStr);
					params.put("Notes", transfer.UserNote);
				}
				String payFor;
				int payType;
				if (fromTrade) {
					payFor = getString(R.string.trade);
					// Pay type 3 marks a trade transfer and 2 a gold transfer for the payment
					// dialog.
					payType = 3;
				} else {
					payFor = getString(R.string.gold);
					payType = 2;
				}
				// Title shown in the dialog: for example, typing 50 in gold mode gives the
				// formatted 50 followed by the gold label.
				String payTitle = PriceFormatter.format(transfer.UserNum, 2, false)
						+ payFor;
				// 已设置支付密码时直接弹出支付，否则先去设置支付密码
				if (AppState.currentUser != null
						&& AppState.currentUser.SetPayPwdStatus == 1) {
					Intent intent = new Intent(this,
							PaymentDialogActivity.class);
					intent.putExtra("pay_content",
							payTitle);
					intent.putExtra("pay_params",
							params);
					intent.putExtra("key_pay_type",
							payType);
					startActivityForResult(intent, transferRequestCode);
				} else {
					startActivityForResult(new Intent(this,
							BeforeSetPaymentPwdActivity.class),
							setPwdRequestCode);
				}
			}
		} else {
			// Any recipient whose length is not 11 ends up here.
			ToastUtil.show(this, R.string.input_right_phone_num);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_transfer_gold);
		if (getIntent() != null) {
			fromTrade = getIntent().getBooleanExtra(FROM_TYPE_TRADE, false);
		}
		if (fromTrade) {
			setTitle(R.string.barter_transfer);
		} else {
			setTitle(R.string.gold_transfer);
		}
		transfer = new TransferGoldBean();
		loadBalance();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Result page type: 1000 for gold and 1001 for trade.
			int orderBuyType = 1000;
			if (fromTrade) {
				orderBuyType = 1001;
			}
			if (requestCode == transferRequestCode) {
				// Without returned data, TransferSucceed keeps its earlier value, which starts as
				// false.
				if (data != null) {
					transfer.TransferSucceed = data.getBooleanExtra(
							TRANSFER_GOLD_SUCCEED, false);
				}
				// 跳转转让结果页面
				Intent intent = new Intent(TransferGoldActivity.this,
						OrderCheckResultActivity.class);
				intent.putExtra("orderBuyType", orderBuyType);
				intent.putExtra("transferGoldInfo", transfer);
				startActivityForResult(intent, resultRequestCode);
			} else if (requestCode == resultRequestCode) {
				// Closing the result page with RESULT_OK ends the transfer flow.
				finish();
			}
		}
	}

	@OnClick({ R.id.left_view, R.id.gold_confirm_transfer })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.gold_confirm_transfer:
			submitTransfer();
			break;
		}
	}

}

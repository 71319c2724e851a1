/*
 * Loads the merchant's gold transaction history once on entry and shows it either in a list or in
 * an empty-state panel. The response from ApiUrls.GOLD_TRANSACTION_DETAIL is parsed by
 * GoldJsonParser into transactions. showTransactions then decides which of the two views is
 * visible. A failed load shows the error as a toast and closes the screen, so the user never sees
 * a blank page.
 */
package com.mz.merchant.main.gold;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.ShareApi;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.ToastUtil;
import com.mz.platform.util.http.HttpClient;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.List;

import org.json.JSONObject;

import com.mz.merchant.config.ApiUrls;

public class GoldTransactionDetailActivity extends BaseActivity {

	@ViewInject(R.id.gold_transaction_list)
	private ListView mListView;

	@ViewInject(R.id.gold_transaction_empty)
	private LinearLayout mEmptyView;

	@ViewInject(R.id.empty_icon)
	private ImageView mEmptyIcon;
	@ViewInject(R.id.empty_title)
	private TextView mEmptyTitle;
	@ViewInject(R.id.empty_tip)
	private TextView mEmptyTip;

	private GoldTransactionAdapter adapter;
	/**
	 * Null until a successful response, and still null if the parsed response carries no Data.
	 */
	private List<GoldTransactionDetailBean> transactions;

	private void loadTransactions() {
		showProgress(HttpClient.getInstance(this).get(ApiUrls.GOLD_TRANSACTION_DETAIL,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onFailure(int errorCode, String message) {
						closeProgress();
						ToastUtil.show(GoldTransactionDetailActivity.this,
								ShareApi.extractErrorMessage(message));
						finish();
					}

					@Override
					public void onSuccess(JSONObject json) {
						closeProgress();
						transactions = GoldJsonParser
								.parseTransactionList(json.toString());
						showTransactions();
					}
				}), false);
	}

	/**
	 * A null list and an empty list take the same path: the list is hidden, and the empty panel
	 * shows the no-information tip and icon with its title hidden. A non-empty list gets a new
	 * adapter on each call.
	 */
	private void showTransactions() {
		if (transactions != null && transactions.size() > 0) {
			mListView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.GONE);
			adapter = new GoldTransactionAdapter(this, transactions);
			mListView.setAdapter(adapter);
		}else{
			mListView.setVisibility(View.GONE);
			mEmptyView.setVisibility(View.VISIBLE);
			mEmptyTip.setText(R.string.no_information);
			mEmptyIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.msg_no_data_icon));
			mEmptyTitle.setVisibility(View.GONE);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_gold_transcation_detail);
		setTitle(R.string.transaction_detail);
		loadTransactions();
	}

	@OnClick({ R.id.left_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}

}

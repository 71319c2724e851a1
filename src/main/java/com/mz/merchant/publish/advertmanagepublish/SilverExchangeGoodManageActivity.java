/*
 * Hub for managing silver exchange goods. It opens the new-goods form or one of four filtered
 * lists in ExchangeGoodManageCommonListActivity, passing the list type through the typeName extra.
 * Badges for the failed and bound counts are loaded once through SilverManageApi.loadGoodStatus.
 * Opening the drafts, bound or failed list hides that list's badge right away; the under-review
 * entry has no badge.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.RoundedCountView;

import org.json.JSONObject;

/**
 * 管理银兑商品
 * 
 */
public class SilverExchangeGoodManageActivity extends BaseActivity {

	@ViewInject(R.id.silver_exchange_manage_draft_box_message_num)
	private RoundedCountView mTvDraftBoxNum;

	@ViewInject(R.id.silver_exchange_binded_exchange_good_message_num)
	private RoundedCountView mTvBindedNum;

	@ViewInject(R.id.silver_advert_fail_exchange_good_message_num)
	private RoundedCountView mTvFailNum;

	@OnClick({ R.id.left_view, R.id.silver_exchange_manage_new_good_layout,
			R.id.silver_exchange_manage_draft_box_layout,
			R.id.silver_exchange_binded_exchange_good_layout,
			R.id.silver_exchange_examining_exchange_good_layout,
			R.id.silver_exchange_fail_exchange_good_layout, })
	private void onClick(View view) {
		// Every navigation case builds an intent here, and a single startActivity after the switch
		// launches it.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.silver_exchange_manage_new_good_layout:
			intent = new Intent(this, NewBindExchangeGoodActivity.class);
			// FromWhere is set to NEW_BIND for this entry point only.
			intent.putExtra("FromWhere", NewBindExchangeGoodActivity.NEW_BIND);
			break;
		case R.id.silver_exchange_manage_draft_box_layout:
			intent = new Intent(this, ExchangeGoodManageCommonListActivity.class);
			intent.putExtra(ExchangeGoodManageCommonListActivity.TYPE_NAME,
					ExchangeGoodManageCommonListActivity.TYPE_DRAFT_BOX);
			// INVISIBLE keeps the badge's space in the layout, so the row does not shift when the
			// badge disappears.
			mTvDraftBoxNum.setVisibility(View.INVISIBLE);
			break;
		case R.id.silver_exchange_binded_exchange_good_layout:
			intent = new Intent(this, ExchangeGoodManageCommonListActivity.class);
			intent.putExtra(
					ExchangeGoodManageCommonListActivity.TYPE_NAME,
					ExchangeGoodManageCommonListActivity.TYPE_BINDED_SILVER_EXCHANGE_GOOD);
			mTvBindedNum.setVisibility(View.INVISIBLE);
			break;
		case R.id.silver_exchange_examining_exchange_good_layout:
			intent = new Intent(this, ExchangeGoodManageCommonListActivity.class);
			intent.putExtra(
					ExchangeGoodManageCommonListActivity.TYPE_NAME,
					ExchangeGoodManageCommonListActivity.TYPE_EXAMING_SILVER_EXCHANGE_GOOD);
			break;
		case R.id.silver_exchange_fail_exchange_good_layout:
			intent = new Intent(this, ExchangeGoodManageCommonListActivity.class);
			intent.putExtra(
					ExchangeGoodManageCommonListActivity.TYPE_NAME,
					ExchangeGoodManageCommonListActivity.TYPE_FAIL_SILVER_EXCHANGE_GOOD);
			mTvFailNum.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		// Back leaves intent null, so nothing is started after finish.
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_silver_exchange_good_manage);
		setTitle(R.string.silver_exchange_good_manage_title);

		loadUnreadCounts();
	}

	private void loadUnreadCounts() {
		// A failed request is ignored, and the badges keep their layout state.
		SilverManageApi.loadGoodStatus(this,
				new ResponseCallback<JSONObject>(this) {

					@Override
					public void onSuccess(JSONObject data) {
						SilverGoodManageUnreadBean unreadBean = SilverManageApi
								.parseGoodUnread(data.toString());
						showUnreadCounts(unreadBean);
					}

					@Override
					public void onFailure(int errorCode, String msg) {
					}
				});
	}

	private void showUnreadCounts(SilverGoodManageUnreadBean unreadBean) {
		// The failed count goes to the failed-list badge and the succeeded count to the bound-list
		// badge; the draft badge gets no count from this response.
		mTvFailNum.setText(unreadBean.AuditFailedCount);
		mTvBindedNum.setText(unreadBean.AuditSucceedCount);
	}

}

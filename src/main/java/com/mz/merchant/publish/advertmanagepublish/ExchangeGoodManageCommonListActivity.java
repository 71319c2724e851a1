/*
 * Shows one paged list of exchange goods, chosen by the typeName extra: draft box, under review,
 * failed, or bound. setupList picks the title, the empty-list text and whether rows can be swiped
 * for that type. It then builds an adapter that queries the goods-list API with the same type
 * number as QueryType, plus the page size and the current user's enterprise ID. When a screen
 * started with request code 1999 returns RESULT_OK, the list is set up again.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.config.AppState;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class ExchangeGoodManageCommonListActivity extends BaseActivity {

	private final int pageSize = 30;

	/**
	 * 类型名称
	 */
	public static final String TYPE_NAME = "typeName";
	/**
	 * 草稿箱
	 */
	public static final int TYPE_DRAFT_BOX = 1;
	/**
	 * 审核中
	 */
	public static final int TYPE_EXAMING_SILVER_EXCHANGE_GOOD = 2;
	/**
	 * 审核失败
	 */
	public static final int TYPE_FAIL_SILVER_EXCHANGE_GOOD = 3;
	/**
	 * 已绑定
	 */
	public static final int TYPE_BINDED_SILVER_EXCHANGE_GOOD = 4;

	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView listView;

	private ExchangeGoodManageListAdapter adapter;

	/**
	 * Starts at 0, which matches no type; if the extra is missing, setupList leaves the list
	 * without an adapter.
	 */
	private int listType = 0;

	@OnClick({ R.id.left_view })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_list);
		listType = getIntent().getIntExtra(TYPE_NAME, listType);
		setupList();
	}

	private void setupList() {
		RequestParams requestParams = null;
		int failResId = 0;
		if (listType == TYPE_DRAFT_BOX) {
			setTitle(R.string.direct_advert_draft_title);
			// Row swiping is turned on only for drafts and failed items; the other types keep the
			// list's default setting.
			listView.setSwipeEnabled(true);
			requestParams = new RequestParams();
			requestParams.put("QueryType", TYPE_DRAFT_BOX);
			failResId = R.string.direct_advert_no_draft_tip;
		} else if (listType == TYPE_BINDED_SILVER_EXCHANGE_GOOD) {
			setTitle(R.string.silver_advert_binded_exchange_good);
			requestParams = new RequestParams();
			requestParams.put("QueryType", TYPE_BINDED_SILVER_EXCHANGE_GOOD);
			failResId = R.string.silver_manage_no_success;
		} else if (listType == TYPE_EXAMING_SILVER_EXCHANGE_GOOD) {
			setTitle(R.string.silver_advert_examining_exchange_good);
			requestParams = new RequestParams();
			requestParams.put("QueryType", TYPE_EXAMING_SILVER_EXCHANGE_GOOD);
			failResId = R.string.silver_manage_no_auditing_tip;
		} else if (listType == TYPE_FAIL_SILVER_EXCHANGE_GOOD) {
			setTitle(R.string.silver_advert_fail_exchange_good);
			listView.setSwipeEnabled(true);
			failResId = R.string.silver_manage_no_failed_tip;
			requestParams = new RequestParams();
			requestParams.put("QueryType", TYPE_FAIL_SILVER_EXCHANGE_GOOD);
		}
		// requestParams stays null for an unknown type, which is why the adapter is created only
		// inside this check.
		if (requestParams != null) {
			requestParams.put("pageSize", pageSize);
			requestParams.put("EnterpriseId", AppState.currentUser.EnterpriseId);
			adapter = new ExchangeGoodManageListAdapter(this, listView, ApiUrls.EXCHANGE_GOOD_MANAGE_LIST,
					requestParams,listType);
			if(failResId != 0){
				adapter.setEmptyIcon(-1);
				adapter.setEmptyText(failResId);
			}
			listView.setAdapter(adapter);
		}
	}

	public static final int EXCHANGE_GOOD_COMMON_LIST = 1999;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case EXCHANGE_GOOD_COMMON_LIST:
			if (resultCode == RESULT_OK) {
				// Calls setupList again, which replaces the adapter with a new one built from
				// fresh parameters.
				setupList();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Lists orders in a pull-to-refresh list fed by the order-list endpoint with no extra parameters.
 * The list reloads whenever a child screen returns RESULT_OK.
 */
package com.mz.merchant.club.order;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 订单管理
 * 
 */

public class OrderManagementActivity extends BaseActivity {
	@ViewInject(R.id.order_management)
	private PullToRefreshSwipeListView mListView;

	private OrderManagementAdapter adapter;

	@Override
	public void addViewIntoContent() {
		setTitle(R.string.order_management);

		addView(R.layout.activity_order_management);
		mListView.setBackgroundResource(R.color.layout_white);
		adapter = new OrderManagementAdapter(this, mListView, ApiUrls.ORDER_MANAGEMENT_LIST, null);
		mListView.setAdapter(adapter);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts. The order detail screen, for example, returns RESULT_OK after
		// deleting, cancelling or paying, and the null check covers a result that arrives before
		// the adapter exists.
		if (resultCode == RESULT_OK && adapter != null) {
			adapter.refresh();
		}
	}
	
	@OnClick({R.id.left_view})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}
}

/*
 * Lists the merchant's advert templates in a pull-to-refresh list with a page size of 10, and a
 * help button that opens a web page. The list reloads when a screen started with request code 124
 * returns RESULT_OK.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.WebUrls;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 模版管理
 */
public class TemplateManagmentActivity extends BaseActivity {

	@ViewInject(R.id.order_refresh_list)
	private PullToRefreshSwipeListView mListView;
	private TemplateManagementAdapter adapter;
	/**
	 * Read from the look_type extra, defaulting to 10, and passed to the adapter.
	 */
	private int lookType;

	@Override
	public void addViewIntoContent() {
		Intent intent = getIntent();
		// Without an intent, no layout is added and adapter stays null, which the null check in
		// onActivityResult allows for.
		if (intent != null) {
			// 查看类型
			lookType = intent.getIntExtra("look_type", 10);
			addView(R.layout.activity_order);
			setTitle(R.string.template_mgr);
			setRightTxt(R.string.help);
			mListView.setBackgroundResource(R.color.layout_white);
			RequestParams params = new RequestParams();
			params.put("pageSize", 10);

			adapter = new TemplateManagementAdapter(this, mListView,
					ApiUrls.TEMPLATE_LIST, params, lookType);
			mListView.setAdapter(adapter);
		}
	}

	@OnClick({ R.id.left_view, R.id.right_view })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.right_view:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra(WebViewActivity.WEB_TYPE_KEY,
					WebUrls.TEMPLATE_MANAGEMENT_TYPE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 124) {
			if (resultCode == RESULT_OK) {// 更新成功或者新建成功
				if (adapter != null) {
					adapter.refresh();
				}
			}
		}
		// Forwarded for every request code, after any refresh.
		super.onActivityResult(requestCode, resultCode, data);
	}
}

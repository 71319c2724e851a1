/*
 * Lists second-exchange goods that passed review. init injects the views, then setupList sets the
 * title and attaches an adapter that queries the seconds-goods API with QueryType 4 and shows a
 * fixed message when the list is empty.
 */
package com.mz.merchant.publish.advertmanagepublish;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseListActivity;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewUtils;

/**
 * 管理秒兑商品
 * 
 *
 */
public class SecExchangeGoodManageActivity extends BaseListActivity {
	
	private SecGoodManageAdapter adapter;

	@OnClick({ R.id.left_view })
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void init() {
		// Views and click handlers are injected before the list is set up.
		ViewUtils.inject(this);
		setupList();
		
	}
	
	private void setupList(){
		setTitle(R.string.examine_success_sec_exchange_good);
		RequestParams requestParams = new RequestParams();
		requestParams.put("QueryType", 4);
		adapter = new SecGoodManageAdapter(this, mListView, ApiUrls.SEC_GOOD_MANAGE_LIST,
				requestParams);
		adapter.setEmptyText(R.string.not_examine_success_sec_goods);
		mListView.setAdapter(adapter);
	}
	
	
}

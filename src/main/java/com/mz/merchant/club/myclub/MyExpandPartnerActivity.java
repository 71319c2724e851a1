/*
 * Lists the partners or merchants tied to a club member in a paged swipe list. addViewIntoContent
 * reads the list type and club code from the intent, then setupList builds the request and the
 * adapter. The list type also picks the empty-list text and, through setTitleCount, the title
 * format.
 */
package com.mz.merchant.club.myclub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class MyExpandPartnerActivity extends BaseActivity {
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mListView;
	
	/**
	 * Taken from the "list_type" extra, -1 when missing; it is sent as ListType and also passed to
	 * the adapter.
	 */
	private int listType;
	private long clubCode;
	private BusinessPartnerAdapter partnerAdapter;
	
	/**
	 * 读取列表类型和俱乐部码
	 */
	private void readExtras() {
		listType = getIntent().getIntExtra("list_type", -1);
		clubCode = IntentUtil.getLongExtra(getIntent(), "club_code", 0L);
	}
	
	/**
	 * 加载数据并显示
	 */
	private void setupList(){
		RequestParams params = new RequestParams();
		params.put("ListType", Integer.valueOf(listType));
		// 分页参数
		params.put("pageSize", Integer.valueOf(10));
		partnerAdapter = new BusinessPartnerAdapter(this, mListView, ApiUrls.URL_EXPAND_PARTNER_LIST, params, listType, clubCode);
		mListView.setAdapter(partnerAdapter);
		View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_my_expand_partner_empty, null);
		TextView emptyTip = (TextView)emptyView.findViewById(R.id.empty_tip);
		// Only type 4 gets the not-expand-people text; every other value, including the default
		// -1, gets the merchant text.
		if(listType == 4)
		{
			emptyTip.setText(ResourceUtil.getString(R.string.not_expand_people));
		}
		else
		{
			emptyTip.setText(ResourceUtil.getString(R.string.not_merchant));
		}
		partnerAdapter.setEmptyView(emptyView);
	}
	
	/**
	 * Fills the count into one of two title formats chosen by the same type test. For example,
	 * type 4 with a count of 12 gives the my_expand_partner text for 12.
	 */
	public void setTitleCount(int totalCount) {
		if(listType == 4){
			setTitle(ResourceUtil.getString(R.string.my_expand_partner, totalCount));
		}else{
			setTitle(ResourceUtil.getString(R.string.my_expand_merchant, totalCount));
		}
	}
	
	@OnClick({ R.id.left_view })
	public void OnClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_view:// 返回
			finish();
			break;
		}

	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_my_expand);
		// The extras must be read before setupList builds the request params from them.
		readExtras();
		setupList();
	}
}

/*
 * Shows a club's activity feed as a paged list filtered by month, using the list view and search
 * condition of ClubAccountCommonListActivity. setInitDataView reads the club code and registers a
 * listener that sends a new Month to the adapter whenever the condition changes. It then builds
 * the adapter from the current search value.
 */
package com.mz.merchant.club.myclub;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.util.IntentUtil;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.OnClick;

public class MyClubDynamicActivity extends ClubAccountCommonListActivity{
	private long clubCode;
	private MyClubDynamicAdapter dynamicAdapter;
	
	@OnClick({R.id.left_view})
	public void OnClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.left_view:// 返回
			finish();
			break;
		}
	}
	
	/**
	 * 加载动态
	 */
	private void loadDynamicList(String month){
		RequestParams params = new RequestParams();
		// 分页参数
		params.put("pageSize", Integer.valueOf(10));
		params.put("Month", month);
		
		// Each call builds a new adapter with the feed URL, a page size of 10, the month and the
		// club code, replacing any earlier adapter.
		dynamicAdapter = new MyClubDynamicAdapter(this, listView, ApiUrls.URL_CLUB_DYNAMIC_LIST, params, clubCode);
		listView.setAdapter(dynamicAdapter);
		View emptyView = LayoutInflater.from(this).inflate(R.layout.layout_my_expand_partner_empty, null);
		TextView emptyTip = (TextView)emptyView.findViewById(R.id.empty_tip);
		emptyTip.setText(ResourceUtil.getString(R.string.no_club_info_dynamic));
		dynamicAdapter.setEmptyView(emptyView);
	}
	
	@Override
	public void setInitDataView() {
		setTitle(R.string.club_dynamic);
		// Uses the same "club_code" key as MyClubDetailActivity.CLUB_CODE, and falls back to 0
		// when the extra is missing.
		clubCode = IntentUtil.getLongExtra(getIntent(), "club_code", 0L);
		setConditonChangeListener(new ConditionChangeListener() {
			
			@Override
			public void onConditionChanged(boolean isCondition,
					String paramSearchValue) {
				// Only Month is put into the update.
				RequestParams params = new RequestParams();
				params.put("Month", paramSearchValue);
				dynamicAdapter.updateParams(params);
			}
		});
		loadDynamicList(getParamSearchValue());
	}
}

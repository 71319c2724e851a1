/*
 * Fetches the list of expansion partners as soon as the layout is added and shows them in a list.
 * The request runs under a progress indicator. On failure it swaps in a failed view whose click
 * repeats the same request. On success it parses the JSON and either installs a new adapter or
 * hides both the list and the count.
 */
package com.mz.merchant.club.localclub;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.http.ResponseCallback;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的扩展合伙人
 * 
 */

public class MyExpandPartnerActivity extends BaseActivity {
	/** 合伙人总数 */
	@ViewInject(R.id.all_num)
	private TextView mAllNum;
	/** ListView */
	@ViewInject(R.id.my_expand_list)
	private ListView mListView;
	
	private ArrayList<MyExpandPartnerBean> partners;
	private MyExpandPartnerAdapter adapter;
	
	private void loadPartners() {
		showProgress(LocalClubApi.getPartners(this, new ResponseCallback<JSONObject>(MyExpandPartnerActivity.this) {
			@Override
			public void onFailure(int code, String msg) {
				closeProgress();
				showFailedView(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadPartners();
					}});
			}
			@Override
			public void onSuccess(JSONObject json) {
				closeProgress();
				// The parse works on the JSON text, and its result replaces any list from an
				// earlier load.
				partners = LocalClubApi.parsePartners(json.toString());
				
				// A null or empty result hides both the total and the list instead of showing an
				// empty adapter.
				if (partners != null && partners.size() > 0) {
					setupAdapter();
					
					mAllNum.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.VISIBLE);
				} else {
					mAllNum.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
				}
			}}), false);
	}
	private void setupAdapter() {
		adapter = new MyExpandPartnerAdapter(this, partners);
		mListView.setAdapter(adapter);
	}
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_my_expand);
		
		loadPartners();
	}
	
	@OnClick({R.id.left_view})
	public void OnClick(View view) {
		switch (view.getId()) {
		case R.id.left_view:
			finish();
			break;
		}
	}
}

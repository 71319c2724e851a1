/*
 * Shows one status-filtered page of silver-coin adverts in a pull-to-refresh list, with the status
 * type set through setArgmentType before initData runs. The first initData call builds an
 * empty-state view and an adapter bound to the list. Later initData calls and doRefresh only ask
 * that adapter to reload.
 */
package com.mz.merchant.publish.advertmgr;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.merchant.publish.advertmgr.create.AdvertAddActivity;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.ResourceUtil;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 银元投放广告列表fragment
 */

public class SilvertThrowListFragment extends BaseFragment {

	@ViewInject(R.id.order_refresh_list)
	private PullToRefreshSwipeListView mListView;
	/**
	 * Status code 1 to 4, sent to the server as Status and used to pick the empty-state tip; it
	 * stays 0 if the setter is never called.
	 */
	private int argumentType;
	private SilverAdvertListAdapter adapter;
	
	public void setArgmentType(Integer type) {
		this.argumentType = type;
	}
	
	@Override
	public View getContainerView() {
		View view = View.inflate(mContext, R.layout.activity_order, null);
		ViewUtils.inject(this, view);
		
		return view;
	}

	@Override
	public void initData() {
		RequestParams params = new RequestParams();
		// Only the first call's params reach the adapter; later calls build this object but then
		// just refresh.
		params.put("Status", argumentType);
		if (adapter == null) {
			View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_send_advert_consume_empty, null);
			ImageView iconImg = (ImageView) emptyView.findViewById(R.id.gold_no_data_img);
			iconImg.setImageDrawable(getResources().getDrawable(R.drawable.no_silver_play_icon));
			TextView tipTxt = (TextView) emptyView.findViewById(R.id.gold_no_data_tip);
			int tipRes ;
			switch (argumentType) {
			case 1:
				tipRes = R.string.no_playing_advert_tip;
				break;
			case 2:
				tipRes = R.string.no_waitting_play_advert_tip;
				break;
			case 3:
				tipRes = R.string.no_play_over_advert_tip;
				break;
			case 4:
				tipRes = R.string.no_play_invalid_advert_tip;
				break;
			
			// Any other type, including an unset 0, shows the same tip as type 1.
			default:
				tipRes = R.string.no_playing_advert_tip;
				break;
			}
			tipTxt.setText(ResourceUtil.getString(tipRes));
			
			Button actionBtn = (Button) emptyView.findViewById(R.id.goto_other_page);
			actionBtn.setText(R.string.silver_manage_new_title);
			actionBtn.setVisibility(View.VISIBLE);
			actionBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, AdvertAddActivity.class);
					// The button opens the create-advert screen with add_type 0 and throw_type
					// 100.
					intent.putExtra("add_type", 0).
											putExtra("throw_type", 100);
					startActivity(intent);
				}
			});
			
			adapter = new SilverAdvertListAdapter(mContext, mListView, ApiUrls.SILVER_THROW_LIST, params, argumentType);
			adapter.setEmptyView(emptyView);
			mListView.setAdapter(adapter);
		} else {
			adapter.refresh();
		}
	}

	/**
	 * Does nothing until initData has created the adapter, so a refresh requested before the tab
	 * first loads is dropped.
	 */
	public void doRefresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}
}

/*
 * Loads one tab of a shop's goods into a pull-to-refresh list, filtered by the status given
 * through the setters.
 */
package com.mz.merchant.main.goods;

import android.view.View;

import com.mz.merchant.R;
import com.mz.merchant.config.ApiUrls;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.http.RequestParams;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

public class GoodsListFragment extends BaseFragment {
	
	@ViewInject(R.id.pull_to_refresh_list)
	private PullToRefreshSwipeListView mList;
	private GoodsListAdapter listAdapter;
	private long shopId;
	private int status;
	private int shopType;

	@Override
	public View getContainerView() {
		View v = View.inflate(getActivity(), R.layout.fragment_goods_list, null);
		ViewUtils.inject(this, v);
		return v;
	}

	@Override
	public void initData() {
		// The first call builds the adapter, copying shop id and status into the request, so
		// setter calls made afterwards do not change what is requested; later calls just reload.
		if (listAdapter == null) {
			RequestParams params = new RequestParams();
			params.put("ShopId", shopId);
			params.put("ListType", status);
			listAdapter = new GoodsListAdapter(mContext, mList,
					ApiUrls.GOODS_LIST, params, status, shopType);
			mList.setAdapter(listAdapter);
		} else {
			listAdapter.refresh();
		}
	}

	/**
	 * Does nothing until initData has built the adapter.
	 */
	public void refresh() {
		if (listAdapter != null) {
			listAdapter.refresh();
		}
	}

	public void setShopId(Long shopId) {
		this.shopId = shopId;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setShopType(int shopType) {
		this.shopType = shopType;
	}
}

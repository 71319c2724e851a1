/*
 * Fragment for the online-shop tab that shows the list in a ListView, or an empty view when there
 * is nothing to show. The host activity sets the first list through setOnlineDetailBean and later
 * reloads through setNewData. initData makes a new adapter with type 1 each time it runs with
 * items.
 */
package com.mz.merchant.main.merchant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseFragment;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.util.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线上商户列表
 *
 */
public class MerchantOnlineListFragment extends BaseFragment {

	/**
	 * 商户列表
	 */
	@ViewInject(R.id.merchant_list)
	private ListView mListView;

	@ViewInject(R.id.list_empty)
	private LinearLayout mListEmpty;

	/**
	 * 商户列表适配器
	 */
	private MerchantListAdapter adapter;

	private List<MerchantListBean> merchants = new ArrayList<MerchantListBean>();

	@Override
	public View getContainerView() {
		View view = View.inflate(getActivity(), R.layout.fragment_merchant_list, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// A null or empty list hides the ListView and shows the empty view.
		if (merchants != null && merchants.size() > 0) {
			adapter = new MerchantListAdapter(mContext, merchants, 1);
			mListView.setAdapter(adapter);
			mListEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListEmpty.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs the views to be injected, since it touches mListView when no adapter exists. With an
	 * adapter present, an empty or null list leaves the shown items unchanged. Without one, an
	 * adapter is made and the list view shown even for an empty list.
	 */
	public void setNewData(List<MerchantListBean> list, int type) {
		this.merchants = list;
		if (adapter != null) {
			if (merchants != null && merchants.size() > 0) {
				adapter.updateItems(merchants, type);
			}
		} else {
			adapter = new MerchantListAdapter(mContext, merchants, type);
			mListView.setAdapter(adapter);
			mListEmpty.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stores the list and redraws at once.
	 */
	public void setOnlineDetailBean(List<MerchantListBean> list) {
		this.merchants = list;
		initData();
	}

}

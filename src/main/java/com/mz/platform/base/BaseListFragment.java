/*
 * Base fragment for list screens: getContainerView inflates the list layout without a parent and
 * keeps its list, page-top button and space holder in protected fields, which stay null until it
 * runs.
 */
package com.mz.platform.base;

import android.view.View;
import android.widget.ImageView;

import com.mz.merchant.R;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 基于PullToRefreshListView封装的基础页面类
 */
public abstract class BaseListFragment extends BaseFragment {

	protected PullToRefreshSwipeListView listView;
	
	protected ImageView topButton;
	
	protected View spaceHolder;

	@Override
	public View getContainerView() {

		View root = View.inflate(getActivity(),R.layout.layout_fragment_list, null);
		listView = (PullToRefreshSwipeListView)root.findViewById(R.id.pull_to_refresh_list);
		topButton = (ImageView)root.findViewById(R.id.page_top);
		spaceHolder = root.findViewById(R.id.space_holder);
		return root;
	}

}

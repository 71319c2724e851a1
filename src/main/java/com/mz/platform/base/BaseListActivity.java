/*
 * Base activity for list screens: addViewIntoContent adds the pull-to-refresh list layout and then
 * calls init, so subclasses set up mListView there.
 */
package com.mz.platform.base;

import com.mz.merchant.R;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;

/**
 * 基于PullToRefreshListView封装的基础页面类
 */
public abstract class BaseListActivity extends BaseActivity {
	@ViewInject(R.id.pull_to_refresh_list)
	public PullToRefreshSwipeListView mListView;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_list);
		init();
	}

	/**
	 * 初始化内容
	 */
	public abstract void init();

}

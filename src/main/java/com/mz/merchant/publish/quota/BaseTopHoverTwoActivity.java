/*
 * Base screen for a list with a hover text above it; subclasses supply loadData and
 * onListScrolled.
 */
package com.mz.merchant.publish.quota;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.view.ViewInject;

public abstract class BaseTopHoverTwoActivity extends BaseActivity{
	@ViewInject(R.id.advert_product_adapter_listview)
	protected ListView mListView;
	@ViewInject(R.id.hover_text)
	protected TextView mHover;
	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_base_two_hover_top);
		// The request is started before the scroll listener is attached. Subclasses must not rely
		// on the listener inside loadData.
		loadData();
		// 给listview添加滚动事件监听器
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//判断顶部折叠组是否需要隐藏
				if (firstVisibleItem - mListView.getHeaderViewsCount() <= 0) {
					// The hover hides while a header or the first data row is at the top, e.g.
					// with one header, firstVisibleItem 0 or 1 hides it.
					mHover.setVisibility(View.GONE);
				} else {
					//滑动过程中顶部折叠组设置值等的处理
					onListScrolled(firstVisibleItem);
				}
			}
		});
	}
	/**
	 * Receives the raw firstVisibleItem, headers included, and is called only once the top row is
	 * past the first data row. This class never makes the hover visible, so the subclass must do
	 * that.
	 */
	protected abstract void onListScrolled(int firstVisibleItem);
	protected abstract void loadData();
}

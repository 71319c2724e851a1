/*
 * Base for record lists with a floating header. addViewIntoContent inflates the layout, installs a
 * scroll listener on the inner list and then calls init. Every scroll with at least one child
 * reports an estimated offset to onHoverScroll, after hiding the hover view when the list is at
 * the top.
 */
package com.mz.platform.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mz.merchant.R;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.pulltorefresh.PullToRefreshSwipeListView;
import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;

/**
 * 顶部有悬浮条的记录列表界面：列表、悬浮条和没有数据时的空界面
 */
public abstract class BaseTopHoverActivity extends BaseActivity
{
    @ViewInject(R.id.top_hover_list)
    protected PullToRefreshSwipeListView mListView;

    @ViewInject(R.id.top_hover_text)
    protected TextView mHover;

    @ViewInject(R.id.top_hover_empty)
    protected View mEmptyView;

    @ViewInject(R.id.top_hover_empty_tip)
    protected TextView mEmptyTip;

    @Override
    public void addViewIntoContent()
    {
        addView(R.layout.activity_base_top_hover);
        mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                View first = view.getChildAt(0);
                if (first == null)
                {
                    // An empty list has no child to measure, so no offset is reported.
                    return;
                }
                // Assumes rows as tall as the first visible one: item 3 with 100px rows and a top
                // of -40 gives 3*100+40 = 340.
                int scrollY = firstVisibleItem * first.getHeight() - first.getTop();
                // 回到顶部时收起悬浮条
                if (scrollY <= 0)
                {
                    mHover.setVisibility(View.GONE);
                }
                onHoverScroll(scrollY);
            }
        });
        init();
    }

    /**
     * 初始化内容
     */
    public abstract void init();

    /**
     * 列表滚动时调用，scrollY为列表滚过的大致距离；悬浮条的内容和显示由子类处理
     */
    protected abstract void onHoverScroll(int scrollY);
}

/*
 * Wraps a ScrollView for pull-to-refresh and allows pulling in both directions. The inner
 * ScrollView subclass forwards each scroll change to an optional listener. It also reports
 * reaching the bottom, reusing isReadyForPullEnd for that test.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的 ScrollView；布局里写在它下面的内容放进 ScrollView。两个方向都可拉动。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView>
{
    /**
     * ScrollView 的滚动位置变化
     */
    public interface OnScrollChangedListener
    {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;

    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setMode(Mode.BOTH);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        return new ScrollView(context)
        {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                super.onScrollChanged(l, t, oldl, oldt);
                if (onScrollChangedListener != null)
                {
                    onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
                }
                // Only downward scrolling, where t grows, can report the bottom, and it fires on
                // each such change that lands at or past the end.
                if (t > oldt && onLastItemVisibleListener != null && isReadyForPullEnd())
                {
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }
        };
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener)
    {
        onScrollChangedListener = listener;
    }

    @Override
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener)
    {
        onLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // Ready when the scroll offset reaches content height minus viewport height. For example,
        // content of 1500 and a viewport of 800 is ready at scrollY 700 or more. With no child, or
        // with content shorter than the viewport so the difference is negative, it is ready at
        // once.
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}

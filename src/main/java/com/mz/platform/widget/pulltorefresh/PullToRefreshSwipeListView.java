/*
 * Wraps a StickyListHeadersListView for pull-to-refresh; the inner SwipeListView does the swiping
 * and the choice mode. Taps reach dispatchItemClick and long presses become delete requests. Both
 * convert list positions to data positions by subtracting the header view count before calling a
 * PullToRefreshAdapter set through setAdapter. The last-item listener is handed to the sticky
 * list, and pull readiness is judged on the inner list.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.mz.platform.widget.stickylistheaders.StickyListHeadersListView;
import com.mz.platform.widget.swipelistview.SwipeListView;

/**
 * 可下拉刷新、上拉加载的列表，行可左滑露出操作按钮，支持分组停靠的组头。
 * 适配器是 PullToRefreshAdapter 时，行的点击和长按也交给它。
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<StickyListHeadersListView>
{
    private AdapterView.OnItemClickListener onItemClickListener;

    private PullToRefreshAdapter<?, ?> pullAdapter;

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(Context context, AttributeSet attrs)
    {
        StickyListHeadersListView view = new StickyListHeadersListView(context);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                dispatchItemClick(parent, itemView, position, id);
            }
        });
        view.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // A long press deletes only while swiping is off, acting as the alternative to the
                // swipe action. With one header view, list position 3 asks the adapter to delete
                // data row 2. Returning false leaves the press unconsumed.
                return pullAdapter != null && !getList().isSwipeEnabled()
                        && pullAdapter.performItemDelete(position - getList().getHeaderViewsCount());
            }
        });
        return view;
    }

    private SwipeListView getList()
    {
        return getRefreshableView().getWrappedList();
    }

    /**
     * 选择模式下点击只切换勾选；否则先交给外部的监听，没有滑动监听接手时再交给适配器
     */
    private void dispatchItemClick(AdapterView<?> parent, View itemView, int position, long id)
    {
        // In choice mode the inner list has already toggled the check, so neither the listener nor
        // the adapter gets the tap.
        if (getList().isChoiceEnabled())
        {
            return;
        }
        if (onItemClickListener != null)
        {
            onItemClickListener.onItemClick(parent, itemView, position, id);
        }
        // When a SimpleSwipeListener is attached it already receives the tap from the inner list,
        // so the adapter is skipped to avoid handling it twice.
        if (pullAdapter != null && getList().getSwipeListViewListener() == null)
        {
            pullAdapter.performItemClick(position - getList().getHeaderViewsCount());
        }
    }

    public void setAdapter(ListAdapter adapter)
    {
        pullAdapter = adapter instanceof PullToRefreshAdapter ? (PullToRefreshAdapter<?, ?>) adapter : null;
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        onItemClickListener = listener;
    }

    /**
     * 打开或关闭行的左滑
     */
    public void setSwipeEnabled(boolean enabled)
    {
        getList().setSwipeEnabled(enabled);
    }

    @Override
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener)
    {
        getRefreshableView().setOnLastItemVisibleListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // A hidden or gone list lets pulling start from either end, whatever its scroll position.
        return getRefreshableView().getVisibility() != View.VISIBLE || isFirstItemVisible(getList());
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return getRefreshableView().getVisibility() != View.VISIBLE || isLastItemVisible(getList());
    }
}

/*
 * Wraps a GridView for pull-to-refresh. createRefreshableView builds the grid and hooks its click
 * and scroll events to fields that are set later through this class's setters. A cell tap goes
 * first to the outside click listener, then to the adapter given to setAdapter if that adapter is
 * a PullToRefreshAdapter, using the grid position unchanged. When scrolling settles with the final
 * cell on screen, the last-item listener is told. Whether a pull may start at either end is left
 * to the base class helpers, applied to the grid.
 */
package com.mz.platform.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的网格；适配器是 PullToRefreshAdapter 时，格子的点击也交给它。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView>
{
    private AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Set only by setAdapter here, so an adapter set directly on the inner grid leaves this null
     * or pointing at the previous adapter.
     */
    private PullToRefreshAdapter<?, ?> pullAdapter;

    private OnLastItemVisibleListener onLastItemVisibleListener;

    public PullToRefreshGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs)
    {
        GridView grid = new GridView(context);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if (onItemClickListener != null)
                {
                    onItemClickListener.onItemClick(parent, view, position, id);
                }
                if (pullAdapter != null)
                {
                    pullAdapter.performItemClick(position);
                }
            }
        });
        grid.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Checked only when scrolling comes to rest, so it fires once per settle and not
                // on every frame. Example: with 30 cells and cell 29 on screen it fires. The count
                // check stops an empty grid from firing, since its last visible position of -1
                // would equal 0 - 1.
                if (scrollState == SCROLL_STATE_IDLE && onLastItemVisibleListener != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1)
                {
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
        return grid;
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

    @Override
    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener)
    {
        onLastItemVisibleListener = listener;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        return isLastItemVisible(getRefreshableView());
    }
}

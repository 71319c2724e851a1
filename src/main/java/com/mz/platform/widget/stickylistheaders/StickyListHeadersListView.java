/*
 * Hosts a SwipeListView that fills this frame and draws a pinned group header over it. For a
 * StickyListHeadersAdapter, setAdapter wraps it in SectionAdapter, which puts each group's header
 * inline above the group's first row. The inner list's scroll listener forwards events outward,
 * reports the last row when scrolling idles, and passes the first visible position to
 * updatePinnedHeader. That method picks, measures and shifts the header, and dispatchDraw paints
 * it above the rows. Any other adapter is passed through unchanged and gets no pinned header.
 */
package com.mz.platform.widget.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.mz.platform.widget.pulltorefresh.PullToRefreshBase;
import com.mz.platform.widget.swipelistview.SwipeListView;

/**
 * 包着一个 SwipeListView 的列表：适配器是 StickyListHeadersAdapter 时，每组第一行上方插入组头，
 * 最上面一组的组头停在顶部，下一组上来时把它顶走。
 */
public class StickyListHeadersListView extends FrameLayout
{
    private final SwipeListView list;

    private StickyListHeadersAdapter stickyAdapter;

    private AbsListView.OnScrollListener onScrollListener;

    private PullToRefreshBase.OnLastItemVisibleListener onLastItemVisibleListener;

    /**
     * Never added as a child, so it is measured and laid out by hand in updatePinnedHeader and
     * painted in dispatchDraw.
     */
    private View pinnedHeader;

    private long pinnedHeaderId;

    /**
     * Vertical shift of the pinned header, zero or negative, used to push it up as the next group
     * arrives.
     */
    private int pinnedOffset;

    public StickyListHeadersListView(Context context)
    {
        this(context, null);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        list = new SwipeListView(context);
        list.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                if (onScrollListener != null)
                {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // 用户滑动停下时最后一行可见，才算滑到了底
                if (scrollState == SCROLL_STATE_IDLE && onLastItemVisibleListener != null
                        && view.getCount() > 0 && view.getLastVisiblePosition() >= view.getCount() - 1)
                {
                    onLastItemVisibleListener.onLastItemVisible();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (onScrollListener != null)
                {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinnedHeader(firstVisibleItem);
            }
        });
        addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 被包着的列表
     */
    public SwipeListView getWrappedList()
    {
        return list;
    }

    public void setAdapter(ListAdapter adapter)
    {
        stickyAdapter = adapter instanceof StickyListHeadersAdapter ? (StickyListHeadersAdapter) adapter : null;
        // Dropped so that a header from the old adapter is not passed back as a convertView to the
        // new one.
        pinnedHeader = null;
        list.setAdapter(stickyAdapter != null ? new SectionAdapter(stickyAdapter) : adapter);
    }

    public void addHeaderView(View view)
    {
        list.addHeaderView(view);
    }

    public void setSelection(int position)
    {
        list.setSelection(position);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        list.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
    {
        list.setOnItemLongClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        onScrollListener = listener;
    }

    public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener listener)
    {
        onLastItemVisibleListener = listener;
    }

    /**
     * 顶部停着的组头：第一个可见数据行所在组的组头，下一组第一行到了它下沿时把它往上顶
     */
    private void updatePinnedHeader(int firstVisibleItem)
    {
        // Converts the list position to a data position. While a header view is the first visible
        // row this is negative, and no header is pinned.
        int position = firstVisibleItem - list.getHeaderViewsCount();
        if (stickyAdapter == null || position < 0 || position >= stickyAdapter.getCount()
                || list.getChildCount() == 0)
        {
            if (pinnedHeader != null)
            {
                pinnedHeader = null;
                invalidate();
            }
            return;
        }
        long headerId = stickyAdapter.getHeaderId(position);
        // A new view is fetched only when the group changes, and the old one is offered for reuse,
        // so scrolling within one group needs no new header or measuring.
        if (pinnedHeader == null || headerId != pinnedHeaderId)
        {
            pinnedHeader = stickyAdapter.getHeaderView(position, pinnedHeader, this);
            pinnedHeaderId = headerId;
            if (pinnedHeader != null)
            {
                int width = list.getWidth() - list.getPaddingLeft() - list.getPaddingRight();
                // The width is fixed to the list's inner width and the height is left free, so the
                // header takes its natural height. Laying it out at the origin gives it a size
                // that dispatchDraw then shifts into place.
                pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            }
        }
        pinnedOffset = 0;
        if (pinnedHeader != null)
        {
            int height = pinnedHeader.getMeasuredHeight();
            // Child i is data position position + i, and the first child whose group id differs
            // starts the next group. Example: a header 40 high and the next group's row top at 25
            // give an offset of -15, drawing the header 15 pixels higher. A top of 60 gives 0.
            for (int i = 1; i < list.getChildCount(); i++)
            {
                int next = position + i;
                if (next >= stickyAdapter.getCount())
                {
                    break;
                }
                if (stickyAdapter.getHeaderId(next) != headerId)
                {
                    pinnedOffset = Math.min(0, list.getChildAt(i).getTop() - height);
                    break;
                }
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
        // Drawn after the rows so that it covers them. Translating by the left padding lines it up
        // with the row content, and a header of zero measured height is skipped.
        if (pinnedHeader != null && pinnedHeader.getMeasuredHeight() > 0)
        {
            canvas.save();
            canvas.translate(list.getPaddingLeft(), pinnedOffset);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 每行外面包一层：组的第一行在内容上方放组头
     */
    private static class SectionAdapter extends BaseAdapter
    {
        /**
         * Every count, id, type, enabled and observer call goes straight to this delegate, so list
         * positions equal data positions and only getView adds anything.
         */
        private final StickyListHeadersAdapter delegate;

        SectionAdapter(StickyListHeadersAdapter delegate)
        {
            this.delegate = delegate;
        }

        @Override
        public int getCount()
        {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position)
        {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return delegate.getItemId(position);
        }

        @Override
        public boolean hasStableIds()
        {
            return delegate.hasStableIds();
        }

        @Override
        public int getViewTypeCount()
        {
            // Row types come from the delegate, so a recycled SectionRow holds an item view of the
            // same type when it comes back as a convertView.
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position)
        {
            return delegate.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled()
        {
            return delegate.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position)
        {
            return delegate.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer)
        {
            delegate.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer)
        {
            delegate.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
                    : new SectionRow(parent.getContext());
            // A row starts a group when it is the first row or its header id differs from the
            // previous row's. For example, ids 7, 7, 9 put headers on rows 0 and 2.
            boolean first = position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
            // The row's cached header is offered for reuse even when the row currently shows none.
            View header = first ? delegate.getHeaderView(position, row.header, row) : null;
            View item = delegate.getView(position, row.item, row);
            row.update(header, item);
            return row;
        }
    }

    private static class SectionRow extends LinearLayout
    {
        /**
         * The last header view given to this row. It is kept when a later update has no header, so
         * it can be reused once the row starts a group again.
         */
        private View header;

        private View item;

        SectionRow(Context context)
        {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
        }

        void update(View newHeader, View newItem)
        {
            if (newHeader != null)
            {
                header = newHeader;
            }
            item = newItem;
            // The children already match when there are two for a header row or one otherwise, the
            // last is the new item and the first is the new header. In that case nothing is
            // removed, which spares a relayout.
            boolean same = getChildCount() == (newHeader != null ? 2 : 1)
                    && getChildAt(getChildCount() - 1) == newItem
                    && (newHeader == null || getChildAt(0) == newHeader);
            if (!same)
            {
                removeAllViews();
                if (newHeader != null)
                {
                    addView(newHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                ViewGroup.LayoutParams itemParams = newItem.getLayoutParams();
                // The item keeps the height from its own layout params if it has any, but always
                // fills the row's width.
                addView(newItem, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}

/*
 * Vertical LinearLayout that turns every adapter row into a plain child, with optional 1-pixel
 * dividers between rows, so it can sit inside a ScrollView. Every setter that affects rows, and
 * every change the adapter reports through the registered observer, rebuilds all children from
 * scratch in layoutRows. When the rows are taller than the view and scrolling is enabled,
 * onInterceptTouchEvent takes a vertical drag past the touch slop. onTouchEvent then scrolls the
 * content with scrollTo, kept between zero and getMaxScroll.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 把适配器的每一行直接排成子视图的竖向列表，可放在 ScrollView 里；行之间可加分隔线。
 * 数据变化时重排。高度放不下所有行且可滚动时，在列表上拖动滚动行。
 */
public class CanInScrollviewListView extends LinearLayout
{
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            layoutRows();
        }

        @Override
        public void onInvalidated()
        {
            layoutRows();
        }
    };

    private boolean dividerEnabled;

    private int dividerColor = Color.LTGRAY;

    private int dividerLeftMargin;

    private int dividerRightMargin;

    private boolean scrollEnabled = true;

    private int displayMode;

    private final int touchSlop;

    private float lastY;

    private boolean dragging;

    public CanInScrollviewListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(ListAdapter adapter)
    {
        // The old adapter is unregistered first so its changes no longer rebuild this view.
        if (this.adapter != null)
        {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null)
        {
            adapter.registerDataSetObserver(observer);
        }
        layoutRows();
    }

    public void setDividerEnabled(boolean enabled)
    {
        dividerEnabled = enabled;
        layoutRows();
    }

    /**
     * 分隔线颜色，如 "#d7e6fa"
     */
    public void setDividerColor(String color)
    {
        dividerColor = Color.parseColor(color);
        layoutRows();
    }

    public void setDividerMargin(int left, int right)
    {
        dividerLeftMargin = left;
        dividerRightMargin = right;
        layoutRows();
    }

    public void setScrollEnabled(boolean enabled)
    {
        scrollEnabled = enabled;
        if (!enabled)
        {
            // Turning scrolling off also returns the content to the top, since no drag can move it
            // afterwards.
            scrollTo(0, 0);
        }
    }

    /**
     * 显示的行数：0 显示全部，大于 0 时只显示前这么多行
     */
    public void setDisplayMode(int mode)
    {
        displayMode = mode;
        layoutRows();
    }

    private void layoutRows()
    {
        // Rows are rebuilt without recycling: each getView call gets a null convertView, so the
        // adapter builds a fresh view for every row.
        removeAllViews();
        if (adapter == null)
        {
            return;
        }
        int count = adapter.getCount();
        if (displayMode > 0)
        {
            count = Math.min(count, displayMode);
        }
        for (int i = 0; i < count; i++)
        {
            // Dividers go only between rows, so n rows get n - 1 dividers, each one pixel high and
            // inset by the divider margins.
            if (dividerEnabled && i > 0)
            {
                View divider = new View(getContext());
                divider.setBackgroundColor(dividerColor);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                params.setMargins(dividerLeftMargin, 0, dividerRightMargin, 0);
                addView(divider, params);
            }
            addView(adapter.getView(i, null, this));
        }
    }

    private int getMaxScroll()
    {
        if (getChildCount() == 0)
        {
            return 0;
        }
        // How far the content can scroll is the last child's bottom plus bottom padding minus view
        // height, for example 500 + 0 - 300 = 200. It never goes below zero, so 0 means everything
        // fits.
        return Math.max(0, getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // When rows are removed or shrink, this pulls the scroll back so no empty space shows
        // below the last row.
        if (getScrollY() > getMaxScroll())
        {
            scrollTo(0, getMaxScroll());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // With nothing to scroll, touches go to the rows as usual.
        if (!scrollEnabled || getMaxScroll() == 0)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // The down event is only recorded, not taken, so a row can still receive a tap.
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a vertical move beyond the touch slop steals the gesture. lastY is reset at
                // that point so scrolling starts from there without a jump.
                if (Math.abs(event.getY() - lastY) > touchSlop)
                {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!scrollEnabled || getMaxScroll() == 0)
        {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked())
        {
            // Returning true on down keeps the move events coming when the touch lands on no
            // child.
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up scrolls the content up. With scrollY 50, lastY 200 and y
                // 180 the target is 70, which is then clamped to [0, getMaxScroll()].
                int target = getScrollY() + Math.round(lastY - event.getY());
                scrollTo(0, Math.max(0, Math.min(getMaxScroll(), target)));
                lastY = event.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }
}

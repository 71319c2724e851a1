/*
 * A GridView whose onMeasure lets it grow tall enough to show every row when its height is not
 * fixed, and which can drop move events. After setScrollable(false) it ignores drags, while taps
 * still reach the items.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 高度不固定时把所有格子都排出来的网格，可放在 ScrollView 或列表行里；不可滚动时拖动交给外层。
 */
public class AdapterGirdView extends GridView
{
    private boolean scrollable = true;

    public AdapterGirdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable)
    {
        this.scrollable = scrollable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        {
            // An AT_MOST spec with a huge size makes GridView measure all of its rows; the shift
            // keeps the value within the bits MeasureSpec leaves for a size.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // 不可滚动时不处理移动，点击照常
        if (!scrollable && event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            // Returning true claims the move without passing it to GridView, so the grid itself
            // does not scroll.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }
}

/*
 * A ScrollView meant to sit inside another ScrollView. Once setParentScrollview has been given the
 * outer view, each touch tells it whether it may take over the drag. Without a parent set, touches
 * pass through as in a plain ScrollView.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 包着多行输入框、放在外层 ScrollView 里的滚动框：内容超出时，在框内拖动滚动的是框里的文字，而不是外面的 ScrollView。
 */
public class ScrollEditView extends ScrollView
{
    private ScrollView parentScrollView;

    public ScrollEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setParentScrollview(ScrollView scrollView)
    {
        parentScrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if (parentScrollView != null)
        {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            {
                // 框内还能滚动时，外面的 ScrollView 不拦截这次拖动
                boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
                // When the content fits, canScroll is false and the outer view may still take the
                // drag.
                parentScrollView.requestDisallowInterceptTouchEvent(canScroll);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                // Released when the gesture ends, so the outer view's next gesture starts
                // unblocked.
                parentScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(event);
    }
}

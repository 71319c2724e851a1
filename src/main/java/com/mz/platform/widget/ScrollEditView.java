package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ScrollView;

/**
 * 放在 ScrollView 里的多行输入框：内容超出时，在框内拖动滚动的是框里的文字，而不是外面的 ScrollView。
 */
public class ScrollEditView extends EditText
{
    private ScrollView parentScrollView;

    public ScrollEditView(Context context)
    {
        super(context);
    }

    public ScrollEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setParentScrollview(ScrollView scrollView)
    {
        parentScrollView = scrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (parentScrollView != null)
        {
            int action = event.getActionMasked();
            boolean canScroll = canScrollVertically(1) || canScrollVertically(-1);
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            {
                parentScrollView.requestDisallowInterceptTouchEvent(canScroll);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            {
                parentScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}

/*
 * ViewPager with a switch for swipe paging. When the switch is off, it neither intercepts nor
 * handles touches, so pages change only from code such as setCurrentItem.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关掉手势翻页的 ViewPager，关掉后只能由代码切换页面。
 */
public class LazyViewPager extends ViewPager
{
    private boolean scrollEnabled = true;

    public LazyViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 是否允许手势翻页
     */
    public void setSrollState(boolean enabled)
    {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        // When paging is disabled, the && skips the pager's own handling, and returning false lets
        // the touch go elsewhere.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return scrollEnabled && super.onTouchEvent(event);
    }
}

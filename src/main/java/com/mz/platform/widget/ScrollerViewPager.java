/*
 * A ViewPager that advances one page at a time on a main-thread Handler timer while autoScroll is
 * on. scrollTask moves to the next page and reposts itself through scheduleNext, which always
 * removes any pending post first so only one is queued. Touches pause the timer from down to up.
 * Detaching from the window drops the pending post, and attaching reschedules it.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动翻页的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页后回到第一页；手指按住时暂停。
 */
public class ScrollerViewPager extends ViewPager
{
    private int interval = 3000;

    private boolean autoScroll;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scrollTask = new Runnable()
    {
        @Override
        public void run()
        {
            PagerAdapter adapter = getAdapter();
            if (autoScroll && adapter != null && adapter.getCount() > 1)
            {
                // Example with 4 pages on page 3: (3 + 1) % 4 = 0, a smooth scroll back to the
                // first page. With one page or no adapter the page stays put, but the timer keeps
                // running.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            scheduleNext();
        }
    };

    public ScrollerViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 自动翻页的间隔（毫秒）
     */
    public void setInterval(int interval)
    {
        // Takes effect from the next scheduling on; a post already queued keeps its old delay.
        this.interval = interval;
    }

    public void startAutoScroll()
    {
        autoScroll = true;
        scheduleNext();
    }

    public void stopAutoScroll()
    {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scheduleNext()
    {
        handler.removeCallbacks(scrollTask);
        if (autoScroll)
        {
            handler.postDelayed(scrollTask, interval);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
        {
            handler.removeCallbacks(scrollTask);
        }
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            scheduleNext();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        scheduleNext();
    }
}

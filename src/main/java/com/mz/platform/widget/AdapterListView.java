/*
 * Makes a ListView report a height tall enough for all its rows whenever its parent does not fix
 * the height exactly, so the list can sit inside a scrolling parent.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度不固定时把所有行都排出来的列表，可放在 ScrollView 或列表行里。
 */
public class AdapterListView extends ListView
{
    public AdapterListView(Context context)
    {
        super(context);
    }

    public AdapterListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)
        {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, and under AT_MOST
            // the list adds up its row heights instead of showing one row.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

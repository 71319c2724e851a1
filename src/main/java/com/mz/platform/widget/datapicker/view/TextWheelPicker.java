/*
 * Wheel picker whose items come from a WheelAdapter; with no adapter it has no items.
 */
package com.mz.platform.widget.datapicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mz.platform.widget.datapicker.core.AbstractWheelPicker;

/**
 * 显示适配器文字的滚轮
 */
public class TextWheelPicker extends AbstractWheelPicker
{
    private WheelAdapter adapter;

    public TextWheelPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 换选项；当前项不变，超出新的个数时改为最后一项
     */
    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        // Clamps the current index to the new count and remeasures; no pick is reported.
        onItemsChanged();
    }

    @Override
    protected int getItemCount()
    {
        return adapter != null ? adapter.getItemsCount() : 0;
    }

    @Override
    protected String getItemText(int index)
    {
        return adapter != null ? adapter.getItemText(index) : null;
    }
}

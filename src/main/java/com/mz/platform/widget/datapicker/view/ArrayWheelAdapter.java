/*
 * Wheel items backed by an array. A null array means no items, and a null element or out-of-range
 * index gives null text, which the wheel skips when drawing.
 */
package com.mz.platform.widget.datapicker.view;

import android.content.Context;

/**
 * 数组做选项的滚轮适配器，文字为各项的 toString()
 */
public class ArrayWheelAdapter<T> implements WheelAdapter
{
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items)
    {
        this.items = items;
    }

    @Override
    public int getItemsCount()
    {
        return items != null ? items.length : 0;
    }

    @Override
    public String getItemText(int index)
    {
        if (index >= 0 && index < getItemsCount() && items[index] != null)
        {
            return items[index].toString();
        }
        return null;
    }
}

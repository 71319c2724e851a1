/*
 * Wheel items for each integer from minValue to maxValue, given as decimal text.
 */
package com.mz.platform.widget.datapicker.view;

import android.content.Context;

/**
 * 整数区间 [min, max] 做选项的滚轮适配器；不给区间时为 0 到 9
 */
public class RangeWheelAdapter implements WheelAdapter
{
    private final int minValue;

    private final int maxValue;

    public RangeWheelAdapter(Context context)
    {
        this(context, 0, 9);
    }

    public RangeWheelAdapter(Context context, int minValue, int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount()
    {
        // Example: 1 to 12 gives 12 items, and index 0 reads "1"; a max below min gives 0 items.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public String getItemText(int index)
    {
        if (index >= 0 && index < getItemsCount())
        {
            return String.valueOf(minValue + index);
        }
        return null;
    }
}

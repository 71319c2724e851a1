/*
 * Range slider on BaseSeekBar with two thumbs, minOffset and maxOffset, drawn over one track with
 * a highlighted segment between them and a label above each. On press, onDrag picks the thumb
 * nearer the finger and keeps it for the rest of the drag. Each move then clamps the value against
 * the other thumb, or against limitValue if one is set, and notifies the listener only when a
 * value changes.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 取范围的滑动条：在 [min, max] 间拖动两个圆钮取下限和上限，圆钮上方显示各自的文字。
 * 设了分界值时，下限只能在分界值以下，上限只能在分界值及以上。
 */
public class MaxMinSeekBar extends BaseSeekBar
{
    public interface OnRangeChangeListener
    {
        void onMaxChanged(int offset);

        void onMinChanged(int offset);

        String getMaxText(int offset);

        String getMinText(int offset);
    }

    private int minOffset;

    private int maxOffset = 100;

    /**
     * Integer.MIN_VALUE means there is no split point; any limit at or below min is treated the
     * same way.
     */
    private int limitValue = Integer.MIN_VALUE;

    private boolean draggingMin;

    private OnRangeChangeListener listener;

    public MaxMinSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs, 56);
    }

    public void setMinOffset(int offset)
    {
        minOffset = offset;
        invalidate();
    }

    public int getMinOffset()
    {
        return minOffset;
    }

    public void setMaxOffset(int offset)
    {
        maxOffset = offset;
        invalidate();
    }

    public int getMaxOffset()
    {
        return maxOffset;
    }

    /**
     * 两个圆钮的分界：下限小于它，上限不小于它
     */
    public void setLimitValue(int limit)
    {
        limitValue = limit;
    }

    public void setListner(OnRangeChangeListener listener)
    {
        this.listener = listener;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The track sits at two thirds of the height, leaving room above it for the labels.
        float y = getHeight() * 2 / 3f;
        float minX = valueToX(minOffset);
        float maxX = valueToX(maxOffset);
        trackPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        trackPaint.setColor(isEnabled() ? 0xFF3D8CE6 : 0xFF999999);
        canvas.drawLine(minX, y, maxX, y, trackPaint);
        canvas.drawCircle(minX, y, thumbRadius, trackPaint);
        canvas.drawCircle(maxX, y, thumbRadius, trackPaint);
        float textY = y - thumbRadius - 6 * density;
        canvas.drawText(listener != null ? listener.getMinText(minOffset) : String.valueOf(minOffset), minX, textY,
                textPaint);
        canvas.drawText(listener != null ? listener.getMaxText(maxOffset) : String.valueOf(maxOffset), maxX, textY,
                textPaint);
    }

    @Override
    protected void onDrag(int value, float x, boolean pressed)
    {
        if (pressed)
        {
            float dMin = Math.abs(x - valueToX(minOffset));
            float dMax = Math.abs(x - valueToX(maxOffset));
            // When the thumbs overlap, the min thumb is chosen only if it can still move left and
            // the finger is on or left of it. For example, with both thumbs at min, the max thumb
            // moves so the pair can separate.
            draggingMin = dMin < dMax || (dMin == dMax && minOffset > min && x <= valueToX(minOffset));
        }
        if (draggingMin)
        {
            // With min 0 and limit 50, the lower thumb stops at 49 and the upper thumb at 50.
            // Without a limit, each thumb stops at the other one.
            int upper = limitValue > min ? limitValue - 1 : maxOffset;
            value = Math.min(value, upper);
            if (value != minOffset)
            {
                minOffset = value;
                invalidate();
                if (listener != null)
                {
                    listener.onMinChanged(value);
                }
            }
        }
        else
        {
            int lower = limitValue > min ? limitValue : minOffset;
            value = Math.max(value, lower);
            if (value != maxOffset)
            {
                maxOffset = value;
                invalidate();
                if (listener != null)
                {
                    listener.onMaxChanged(value);
                }
            }
        }
    }
}

package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取范围的滑动条：在 [min, max] 间拖动两个圆钮取下限和上限，圆钮上方显示各自的文字。
 * 设了分界值时，下限只能在分界值以下，上限只能在分界值及以上。
 */
public class MaxMinSeekBar extends View
{
    public interface OnRangeChangeListener
    {
        void onMaxChanged(int offset);

        void onMinChanged(int offset);

        String getMaxText(int offset);

        String getMinText(int offset);
    }

    private int min;

    private int max = 100;

    private int minOffset;

    private int maxOffset = 100;

    private int limitValue = Integer.MIN_VALUE;

    private boolean draggingMin;

    private OnRangeChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;

    private final float thumbRadius;

    public MaxMinSeekBar(Context context)
    {
        this(context, null);
    }

    public MaxMinSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMin(int min)
    {
        this.min = min;
        invalidate();
    }

    public int getMin()
    {
        return min;
    }

    public void setMax(int max)
    {
        this.max = max;
        invalidate();
    }

    public int getMax()
    {
        return max;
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

    private float trackLeft()
    {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackRight()
    {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(int value)
    {
        int clamped = Math.max(min, Math.min(max, value));
        return max > min ? trackLeft() + (trackRight() - trackLeft()) * (clamped - min) / (max - min) : trackLeft();
    }

    private int xToValue(float x)
    {
        float ratio = (x - trackLeft()) / (trackRight() - trackLeft());
        return Math.max(min, Math.min(max, min + Math.round(ratio * (max - min))));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = Math.round(56 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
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
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || max <= min)
        {
            return false;
        }
        int value = xToValue(event.getX());
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                draggingMin = Math.abs(event.getX() - valueToX(minOffset)) <= Math.abs(event.getX()
                        - valueToX(maxOffset));
                // 按下处即取值，和拖动一样处理
            case MotionEvent.ACTION_MOVE:
                if (draggingMin)
                {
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
                return true;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}

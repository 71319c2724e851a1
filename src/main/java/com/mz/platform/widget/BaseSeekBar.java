/*
 * Shared base for horizontal seek bars. It keeps an integer range [min, max], sets up track and
 * text paints sized from screen density, and converts between values and x positions on a track
 * inset by the thumb radius. Subclasses draw in onDraw and get touches through onDrag, which
 * onTouchEvent calls with a value already mapped from the finger's x and clamped. The measured
 * height comes from the dp height each subclass passes to the constructor.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动条的共同部分：[min, max] 的取值范围，轨道和圆钮的画笔与尺寸，值和横坐标的换算，按下和拖动。
 */
public abstract class BaseSeekBar extends View
{
    protected int min;

    protected int max = 100;

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected final float density;

    protected final float thumbRadius;

    private final int heightDp;

    public BaseSeekBar(Context context, AttributeSet attrs, int heightDp)
    {
        super(context, attrs);
        this.heightDp = heightDp;
        density = getResources().getDisplayMetrics().density;
        // Thumb radius is 10dp, and the track is inset by it on both sides, so a thumb at either
        // end is drawn fully inside the padding.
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

    /**
     * 按下或拖到了 value（已限制在 [min, max] 内）；pressed 为按下，x 为手指的横坐标
     */
    protected abstract void onDrag(int value, float x, boolean pressed);

    protected int clamp(int value)
    {
        return Math.max(min, Math.min(max, value));
    }

    protected float trackLeft()
    {
        return getPaddingLeft() + thumbRadius;
    }

    protected float trackRight()
    {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    protected float valueToX(int value)
    {
        // Maps a value linearly onto the track. With min 0, max 100 and a track from 20 to 220,
        // value 25 gives 20 + 200 * 25 / 100 = 70. An empty or inverted range puts every value at
        // the left end.
        return max > min ? trackLeft() + (trackRight() - trackLeft()) * (clamp(value) - min) / (max - min) : trackLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height is the subclass's dp height plus vertical padding, fitted to the parent's spec by
        // resolveSize; width takes the size from the spec.
        int height = Math.round(heightDp * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // An empty range has no values to pick, so touches are not consumed.
        if (!isEnabled() || max <= min)
        {
            return false;
        }
        // Inverse of valueToX. With the track above, a touch at x 120 gives ratio 0.5 and value
        // 50, and touches past either end are clamped to min or max.
        float ratio = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
        int value = clamp(min + Math.round(ratio * (max - min)));
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture; the claim is released on
                // up, cancel or any other action.
                getParent().requestDisallowInterceptTouchEvent(true);
                // 按下处即取值，和拖动一样处理
                onDrag(value, event.getX(), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                onDrag(value, event.getX(), false);
                return true;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}

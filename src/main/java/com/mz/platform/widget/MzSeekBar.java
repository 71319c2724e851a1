package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动取值条：在 [min, max] 间拖动圆钮取值，圆钮上方显示当前值，条的两端下方显示两端的文字。
 */
public class MzSeekBar extends View
{
    public interface OnSeekListener
    {
        /**
         * 拖动改变了值
         */
        void onValueChanged(int value);

        /**
         * 圆钮上方显示的文字
         */
        String formatValue(int value);
    }

    private int min;

    private int max = 100;

    private int offset;

    private String leftLabel;

    private String rightLabel;

    private OnSeekListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;

    private final float thumbRadius;

    public MzSeekBar(Context context)
    {
        this(context, null);
    }

    public MzSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(0xFF666666);
    }

    public void setMin(int min)
    {
        this.min = min;
        invalidate();
    }

    public void setMax(int max)
    {
        this.max = max;
        invalidate();
    }

    /**
     * 当前值；画的时候限制在 [min, max] 之间
     */
    public void setOffset(int offset)
    {
        this.offset = offset;
        invalidate();
    }

    public int getOffset()
    {
        return offset;
    }

    public void setLeftLabel(String label)
    {
        leftLabel = label;
        invalidate();
    }

    public void setRightLabel(String label)
    {
        rightLabel = label;
        invalidate();
    }

    public void setListner(OnSeekListener listener)
    {
        this.listener = listener;
        invalidate();
    }

    private int clamp(int value)
    {
        return Math.max(min, Math.min(max, value));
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
        return max > min ? trackLeft() + (trackRight() - trackLeft()) * (clamp(value) - min) / (max - min) : trackLeft();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = Math.round(64 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float y = getHeight() / 2f;
        float x = valueToX(offset);
        trackPaint.setColor(0xFFDDDDDD);
        canvas.drawLine(trackLeft(), y, trackRight(), y, trackPaint);
        trackPaint.setColor(isEnabled() ? 0xFF3D8CE6 : 0xFF999999);
        canvas.drawLine(trackLeft(), y, x, y, trackPaint);
        canvas.drawCircle(x, y, thumbRadius, trackPaint);

        int value = clamp(offset);
        String text = listener != null ? listener.formatValue(value) : String.valueOf(value);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - thumbRadius - 6 * density, textPaint);
        float labelY = y + thumbRadius + 6 * density - textPaint.ascent();
        if (leftLabel != null)
        {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(leftLabel, getPaddingLeft(), labelY, textPaint);
        }
        if (rightLabel != null)
        {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(rightLabel, getWidth() - getPaddingRight(), labelY, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || max <= min)
        {
            return false;
        }
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // 按下处即取值，和拖动一样处理
            case MotionEvent.ACTION_MOVE:
                float ratio = (event.getX() - trackLeft()) / (trackRight() - trackLeft());
                int value = clamp(min + Math.round(ratio * (max - min)));
                if (value != offset)
                {
                    offset = value;
                    invalidate();
                    if (listener != null)
                    {
                        listener.onValueChanged(value);
                    }
                }
                return true;
            default:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }
}

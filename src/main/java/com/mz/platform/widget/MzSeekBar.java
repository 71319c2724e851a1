/*
 * Single-thumb seek bar on BaseSeekBar. The offset is drawn as a thumb on a track filled from the
 * left end, with the value text above the thumb and optional end labels below the track. Presses
 * and drags arrive through onDrag, which stores the clamped value and notifies the listener only
 * when it changes. setOffset stores a value without notifying.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滑动取值条：在 [min, max] 间拖动圆钮取值，圆钮上方显示当前值，条的两端下方显示两端的文字。
 */
public class MzSeekBar extends BaseSeekBar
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

    private int offset;

    private String leftLabel;

    private String rightLabel;

    private OnSeekListener listener;

    public MzSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs, 64);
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

        // The stored offset may lie outside the range, so the shown value is clamped to match the
        // thumb's drawn position.
        int value = clamp(offset);
        String text = listener != null ? listener.formatValue(value) : String.valueOf(value);
        // Alignment is reset on each draw because the labels below switch the shared paint to LEFT
        // and RIGHT.
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - thumbRadius - 6 * density, textPaint);
        // ascent is negative, so subtracting it lowers the baseline by about one text height below
        // the gap under the thumb.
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
    protected void onDrag(int value, float x, boolean pressed)
    {
        if (value != offset)
        {
            offset = value;
            invalidate();
            if (listener != null)
            {
                listener.onValueChanged(value);
            }
        }
    }
}

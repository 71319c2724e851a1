/*
 * Draws a count badge as a red pill with the number centred in white. The height is fixed by the
 * text size, and the width grows with the digits but never drops below the height, so one digit
 * gives a circle. setText stores the number and asks for both a new measure and a redraw.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 数字角标：红底白字，一位数时是圆，多位数时是两头圆的长条；数目为0时不画。
 * Callers set the number with setText(int count), so this is a View of its own and not a
 * TextView (whose setText(int) takes a string resource).
 */
public class RoundedCountView extends View
{
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int count;

    public RoundedCountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        background.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setText(int count)
    {
        this.count = count;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int height = (int) Math.ceil(textPaint.getTextSize() * 1.6f);
        // Example at scaled density 2: the text size is 22px and the height is ceil(35.2) = 36, so
        // a digit narrower than 14.4px keeps the width at 36. Space is still taken when count is
        // 0; only the drawing is skipped.
        int width = Math.max(height, (int) Math.ceil(textPaint.measureText(String.valueOf(count)) + height * 0.6f));
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (count <= 0)
        {
            return;
        }
        float h = getHeight();
        bounds.set(0, 0, getWidth(), h);
        canvas.drawRoundRect(bounds, h / 2f, h / 2f, background);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        canvas.drawText(String.valueOf(count), getWidth() / 2f, h / 2f - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }
}

package com.mz.platform.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 数字角标：红底白字，一位数时是圆，多位数时是两头圆的长条；数目为 0 时不画。
 * 数字的颜色和大小取布局的 android:textColor、android:textSize。
 */
public class RoundedCountView extends View
{
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF bounds = new RectF();

    private final int padding;

    private String text = "";

    public RoundedCountView(Context context)
    {
        this(context, null);
    }

    public RoundedCountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 属性按 id 升序：textSize 在 textColor 之前
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.textSize, android.R.attr.textColor });
        textPaint.setTextSize(a.getDimension(0, 11 * getResources().getDisplayMetrics().scaledDensity));
        textPaint.setColor(a.getColor(1, Color.WHITE));
        a.recycle();
        textPaint.setTextAlign(Paint.Align.CENTER);
        background.setColor(Color.RED);
        padding = Math.round(4 * density);
    }

    /**
     * 显示数目（不是字符串资源）
     */
    public void setText(int count)
    {
        text = count > 0 ? String.valueOf(count) : "";
        setContentDescription(text);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 宽不小于高，一位数时正好是圆
        int height = Math.round(textPaint.descent() - textPaint.ascent()) + padding;
        int width = Math.max(height, Math.round(textPaint.measureText(text)) + 2 * padding);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (text.length() == 0)
        {
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bounds, radius, radius, background);
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, baseline, textPaint);
    }
}

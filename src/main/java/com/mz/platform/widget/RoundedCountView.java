package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 数字角标：红底白字，一位数时是圆，多位数时是两头圆的长条。
 */
public class RoundedCountView extends TextView
{
    private final GradientDrawable background = new GradientDrawable();

    public RoundedCountView(Context context)
    {
        this(context, null);
    }

    public RoundedCountView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        int padding = Math.round(4 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 宽不小于高，一位数时正好是圆
        int height = getMeasuredHeight();
        if (getMeasuredWidth() < height && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
        {
            setMeasuredDimension(height, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        background.setCornerRadius(h / 2f);
    }
}

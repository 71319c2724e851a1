/*
 * Draws a centred row of count dots for a ViewPager, with the dot at the selected index in opaque
 * white and the rest in translucent white. bindViewPager stores count and cycle, then picks the
 * first dot through setSelected. It also hooks a pager listener that moves the dot on each page
 * selection and passes all three pager callbacks on to the caller's listener. onMeasure and onDraw
 * both size the row from count, radius and spacing. Until bindViewPager sets count it is 0, and no
 * dots are drawn.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示：count 个点，当前页的点为白色。
 */
public class PointIndicateView extends View
{
    /**
     * Callbacks forwarded unchanged from the pager; onPageSelected gets the raw pager position,
     * not the dot index.
     */
    public interface OnPageChangeListener
    {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private int count;

    private int selected;

    private boolean cycle;

    private final float radius;

    private final float spacing;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointIndicateView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    /**
     * 跟随 pager 翻页。cycle 为 true 时页码按 count 取余（循环的适配器页数多于点数）。
     */
    public void bindViewPager(ViewPager pager, int count, int selected, boolean cycle,
            final OnPageChangeListener listener)
    {
        this.count = count;
        this.cycle = cycle;
        setSelected(selected);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                setSelected(position);
                if (listener != null)
                {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if (listener != null)
                {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (listener != null)
                {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
        // The width depends on count, so a new count needs a fresh measure pass.
        requestLayout();
    }

    private void setSelected(int position)
    {
        if (count > 0)
        {
            // Example with count 4: with cycle, page 9 maps to dot 1; without cycle, page 9 clamps
            // to dot 3 and -2 clamps to dot 0. With count 0 the old index is kept.
            selected = cycle ? position % count : Math.min(Math.max(position, 0), count - 1);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example at density 2 with count 3: radius 6 and spacing 16, so the width is 3 * 12 + 2 *
        // 16 = 68 plus padding.
        int width = Math.round(count * 2 * radius + Math.max(0, count - 1) * spacing) + getPaddingLeft()
                + getPaddingRight();
        int height = Math.round(2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float total = count * 2 * radius + Math.max(0, count - 1) * spacing;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++)
        {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }
}

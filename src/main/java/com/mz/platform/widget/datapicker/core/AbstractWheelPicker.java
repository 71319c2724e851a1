/*
 * Base wheel picker that draws up to seven rows of text from getItemCount and getItemText around a
 * fixed centre slot, fading rows with distance. Position is kept as currentItem plus a pixel
 * scrollOffset. Drags and flings both feed scrollBy, which moves currentItem whenever the offset
 * passes half a row and pins it at the ends. When a gesture or fling ends, settle snaps the offset
 * to 0 and notifies the listener if currentItem differs from pickedAtDown. A subclass calls
 * onItemsChanged after its items change, which clamps currentItem and remeasures.
 */
package com.mz.platform.widget.datapicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * 滚轮选择：竖向排列的选项，中间两条线之间的是选中项。拖动或甩动滚动，停下时对齐到最近的一项，
 * 选中项变了就通知 WheelPickedListener（代码里 setCurrentItem 不通知）。
 */
public abstract class AbstractWheelPicker extends View
{
    private static final int VISIBLE_ITEMS = 5;

    private int currentItem;

    /**
     * Pixel shift of the rows from rest, positive downward. scrollBy keeps it between
     * -itemHeight/2 and itemHeight/2, and settle and setCurrentItem reset it to 0.
     */
    private float scrollOffset;

    private final int itemHeight;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint();

    private final Paint shadowPaint = new Paint();

    private final OverScroller scroller;

    private VelocityTracker velocityTracker;

    private float lastY;

    /**
     * Last absolute Y read from the scroller; each frame passes only the change since then to
     * scrollBy.
     */
    private int lastScrollerY;

    /**
     * Item selected when the current gesture began, or at the last settle; settle compares against
     * it to decide whether to notify.
     */
    private int pickedAtDown;

    private final int minFlingVelocity;

    private final int maxFlingVelocity;

    private int shadowGravity = Gravity.NO_GRAVITY;

    private boolean datePicker;

    private WheelPickedListener onWheelPickedListener;

    public AbstractWheelPicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = Math.round(40 * density);
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(Math.max(1, density));
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    protected abstract int getItemCount();

    protected abstract String getItemText(int index);

    public int getCurrentItem()
    {
        return currentItem;
    }

    public void setCurrentItem(int index)
    {
        scroller.forceFinished(true);
        scrollOffset = 0;
        // Clamps without notifying; with no items, min gives -1 and max lifts it to 0.
        currentItem = Math.max(0, Math.min(index, getItemCount() - 1));
        invalidate();
    }

    public void setOnWheelPickedListener(WheelPickedListener listener)
    {
        onWheelPickedListener = listener;
    }

    /**
     * 列边上的阴影：Gravity.LEFT 左边，Gravity.RIGHT 右边，Gravity.CENTER_HORIZONTAL 两边（中间的列），
     * 其他不画
     */
    public void setShadowGravity(int gravity)
    {
        shadowGravity = gravity;
        invalidate();
    }

    /**
     * 日期列（如年份）：放不下的文字缩小到列宽
     */
    public void setIsDatePicker(boolean datePicker)
    {
        this.datePicker = datePicker;
        invalidate();
    }

    /**
     * 选项变了：当前项限制在新的范围里
     */
    protected void onItemsChanged()
    {
        scroller.forceFinished(true);
        scrollOffset = 0;
        currentItem = Math.max(0, Math.min(currentItem, getItemCount() - 1));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = Math.round(80 * getResources().getDisplayMetrics().density) + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        float centerY = getHeight() / 2f;
        int count = getItemCount();
        // half is 3, so rows from -3 to 3 around the centre are tried. The outer rows fall partly
        // outside the five-row height and come into view as the wheel scrolls.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++)
        {
            int index = currentItem + i;
            if (index < 0 || index >= count)
            {
                continue;
            }
            float y = centerY + i * itemHeight + scrollOffset;
            float distance = Math.abs(y - centerY);
            String text = getItemText(index);
            if (text == null)
            {
                continue;
            }
            textPaint.setColor(distance < itemHeight / 2f ? 0xFF333333 : 0xFF999999);
            // Example with offset 0: rows one, two and three away get alpha 255 - 60 = 195, 135
            // and 75, with 40 as the floor.
            textPaint.setAlpha(Math.max(40, 255 - Math.round(180 * distance / (half * itemHeight))));
            float textSize = textPaint.getTextSize();
            float available = width - getPaddingLeft() - getPaddingRight();
            float textWidth = textPaint.measureText(text);
            if (datePicker && textWidth > available)
            {
                // Shrinks only this row's text to the column width; the size is restored after
                // drawing.
                textPaint.setTextSize(textSize * available / textWidth);
            }
            // This baseline puts the text's vertical middle on y.
            float baseline = y - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, width / 2f, baseline, textPaint);
            textPaint.setTextSize(textSize);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);
        int shadowWidth = Math.round(4 * getResources().getDisplayMetrics().density);
        // Masking off the vertical bits means, for example, that Gravity.LEFT | Gravity.TOP still
        // gives the left shadow.
        int horizontal = shadowGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.CENTER_HORIZONTAL)
        {
            shadowPaint.setShader(new LinearGradient(0, 0, shadowWidth, 0, 0x33000000, 0, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, shadowWidth, getHeight(), shadowPaint);
        }
        if (horizontal == Gravity.RIGHT || horizontal == Gravity.CENTER_HORIZONTAL)
        {
            shadowPaint.setShader(new LinearGradient(width, 0, width - shadowWidth, 0, 0x33000000, 0,
                    Shader.TileMode.CLAMP));
            canvas.drawRect(width - shadowWidth, 0, width, getHeight(), shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false takes no part in the gesture, so a disabled or empty wheel lets the
        // touch pass on.
        if (!isEnabled() || getItemCount() == 0)
        {
            return false;
        }
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                // Only a wheel at rest records a new baseline. Touching during a fling keeps the
                // earlier baseline, so settle still reports a change made by that fling.
                if (scroller.isFinished())
                {
                    pickedAtDown = currentItem;
                }
                scroller.forceFinished(true);
                lastY = event.getY();
                // Stops scrolling parents from intercepting the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(event.getY() - lastY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = Math.round(velocityTracker.getYVelocity());
                velocityTracker.recycle();
                velocityTracker = null;
                // Example: a fast upward swipe gives a negative velocity, so the fling runs toward
                // -range and scrollBy moves to later items. Slower releases snap straight away.
                if (Math.abs(velocity) > minFlingVelocity)
                {
                    lastScrollerY = 0;
                    int range = itemHeight * getItemCount();
                    // Limits the fling to one item-count's worth of rows either way; scrollBy
                    // stops it earlier at an end.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
                    invalidate();
                }
                else
                {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll()
    {
        if (scroller.isFinished())
        {
            return;
        }
        if (scroller.computeScrollOffset())
        {
            scrollBy(scroller.getCurrY() - lastScrollerY);
            lastScrollerY = scroller.getCurrY();
            // Hitting an end makes scrollBy force-finish the scroller, so this check settles right
            // away.
            if (scroller.isFinished())
            {
                settle();
            }
            else
            {
                invalidate();
            }
        }
        else
        {
            settle();
        }
    }

    /**
     * 内容下移 dy（负数上移），过了半项就换当前项；两头不能再移
     */
    private void scrollBy(float dy)
    {
        scrollOffset += dy;
        int count = getItemCount();
        // Example with itemHeight 40: an offset of 0 plus dy 25 gives 25, which is at least 20, so
        // currentItem drops by one and the offset becomes -15.
        while (scrollOffset >= itemHeight / 2f && currentItem > 0)
        {
            currentItem--;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset <= -itemHeight / 2f && currentItem < count - 1)
        {
            currentItem++;
            scrollOffset += itemHeight;
        }
        // At the first or last item the offset cannot go past rest, and any fling is stopped.
        if ((currentItem == 0 && scrollOffset > 0) || (currentItem == count - 1 && scrollOffset < 0))
        {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    /**
     * 对齐到当前项，选中项变了就通知
     */
    private void settle()
    {
        scroller.forceFinished(true);
        scrollOffset = 0;
        invalidate();
        if (currentItem != pickedAtDown)
        {
            pickedAtDown = currentItem;
            if (onWheelPickedListener != null)
            {
                // newVal is the item's text.
                onWheelPickedListener.onWheelPicked(this, currentItem, getItemText(currentItem));
            }
        }
    }
}

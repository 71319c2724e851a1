/*
 * Extends ImageView to clip its image to a rounded rectangle, or to an oval when oval is set. It
 * can also lay a translucent bar with wrapped, centred error text over the bottom, and a small
 * label drawable in one corner. onDraw rebuilds the clip path from the current size each time and
 * draws the image and error bar inside the clip. It then restores the canvas and draws the label
 * unclipped on top.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（oval 时为圆形）；可在一角放一个小标签图，也可在底部盖一条半透明的错误提示。
 */
public class RoundedImageView extends ImageView
{
    /** 标签位置，可组合，如 LABEL_RIGHT | LABEL_BOTTOM */
    public static final int LABEL_TOP = 2;
    public static final int LABEL_LEFT = 4;
    public static final int LABEL_RIGHT = 8;
    public static final int LABEL_BOTTOM = 16;

    private float cornerRadius;

    protected boolean oval;

    private Drawable labelDrawable;

    /**
     * Only the LABEL_LEFT and LABEL_BOTTOM bits are read, so both the default LABEL_TOP |
     * LABEL_RIGHT and 0 mean top-right.
     */
    private int labelGravity = LABEL_TOP | LABEL_RIGHT;

    private String errorMsg;

    /**
     * Bar height in pixels; 0 or less lets the bar fit the text. setErrorMsg leaves it unchanged,
     * so a height given to showErrorMsg stays for later messages.
     */
    private int errorHeight;

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    private final Paint errorPaint = new Paint();

    private final TextPaint errorTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context)
    {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        cornerRadius = 5 * density;
        errorPaint.setColor(0x99000000);
        errorTextPaint.setColor(Color.WHITE);
        errorTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCornerRadius(float radius)
    {
        cornerRadius = radius;
        invalidate();
    }

    /**
     * 标签图，0 时不显示
     */
    public void setLabelDrawable(int resId)
    {
        labelDrawable = resId != 0 ? getResources().getDrawable(resId) : null;
        invalidate();
    }

    public void setLabelGravity(int gravity)
    {
        labelGravity = gravity;
        invalidate();
    }

    /**
     * 设置错误提示，null 或空时去掉
     */
    public void setErrorMsg(String msg)
    {
        errorMsg = msg;
        invalidate();
    }

    /**
     * 在图片底部 height 像素高的半透明条上显示错误提示
     */
    public void showErrorMsg(String msg, int height)
    {
        errorHeight = height;
        setErrorMsg(msg);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int width = getWidth();
        int height = getHeight();
        rect.set(0, 0, width, height);
        clipPath.reset();
        if (oval)
        {
            clipPath.addOval(rect, Path.Direction.CW);
        }
        else
        {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(errorMsg))
        {
            int padding = Math.round(4 * getResources().getDisplayMetrics().density);
            // The width is kept at least 1 so that a view narrower than twice the padding still
            // gets a positive layout width.
            StaticLayout layout = new StaticLayout(errorMsg, errorTextPaint, Math.max(1, width - 2 * padding),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            int barHeight = errorHeight > 0 ? errorHeight : layout.getHeight() + 2 * padding;
            int top = Math.max(0, height - barHeight);
            canvas.drawRect(0, top, width, height, errorPaint);
            // Example with height 200, padding 8, text 30px high and no fixed height: the bar
            // height is 46, its top is 154, and the text starts at y 162. With errorHeight 100 the
            // bar starts at 100 and the text at 100 + (100 - 30) / 2 = 135.
            canvas.translate(padding, top + Math.max(padding, (height - top - layout.getHeight()) / 2));
            layout.draw(canvas);
        }
        // Undoing the clip here lets the label reach into the rounded corner instead of being cut
        // off.
        canvas.restore();
        if (labelDrawable != null)
        {
            int labelWidth = labelDrawable.getIntrinsicWidth();
            int labelHeight = labelDrawable.getIntrinsicHeight();
            int left = (labelGravity & LABEL_LEFT) != 0 ? 0 : width - labelWidth;
            int top = (labelGravity & LABEL_BOTTOM) != 0 ? height - labelHeight : 0;
            labelDrawable.setBounds(left, top, left + labelWidth, top + labelHeight);
            labelDrawable.draw(canvas);
        }
    }
}

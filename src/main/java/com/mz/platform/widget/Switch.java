/*
 * Draws an on/off switch on top of CompoundButton's checked state. It has a 50 by 30 dp rounded
 * track, green when checked and grey when not, with a white knob at the right or left end. Being
 * clickable lets CompoundButton's click handling flip the state.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关：两头圆的底条，打开为绿色、圆钮在右，关闭为灰色、圆钮在左；点击切换。
 */
public class Switch extends CompoundButton
{
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF track = new RectF();

    private final int switchWidth;

    private final int switchHeight;

    public Switch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        switchWidth = Math.round(50 * density);
        switchHeight = Math.round(30 * density);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(resolveSize(switchWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(switchHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float left = getPaddingLeft();
        // The track sits at the left padding and is centred vertically in the full height.
        float top = (getHeight() - switchHeight) / 2f;
        track.set(left, top, left + switchWidth, top + switchHeight);
        float radius = switchHeight / 2f;
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFD8D8D8);
        if (!isEnabled())
        {
            // This dims only the track: the setColor that follows resets alpha, so the knob stays
            // opaque.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = isChecked() ? track.right - radius : track.left + radius;
        // The knob radius is the track's half-height less 2 dp, so at density 2 it is 30 - 4 =
        // 26px, leaving a rim of track around it.
        canvas.drawCircle(cx, track.centerY(), radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}

/*
 * A RelativeLayout that reports every size change, such as the keyboard opening or closing, to an
 * OnResizeListener.
 */
package com.mz.platform.widget.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时（如键盘弹起、收起）通知 OnResizeListener 的 RelativeLayout
 */
public class EmotionRelativeLayout extends RelativeLayout
{
    public interface OnResizeListener
    {
        void Resize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener onResizeListener;

    public EmotionRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener listener)
    {
        onResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The super call comes first, then the listener gets the new and old sizes; on the first
        // layout the old sizes are 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null)
        {
            onResizeListener.Resize(w, h, oldw, oldh);
        }
    }
}

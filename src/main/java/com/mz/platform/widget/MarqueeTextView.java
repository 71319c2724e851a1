/*
 * Single-line TextView whose marquee scrolls without end. TextView runs the marquee only for
 * focused views, so isFocused always reports true.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一行显示，放不下时文字一直滚动（不需要获得焦点）。
 */
public class MarqueeTextView extends TextView
{
    public MarqueeTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused()
    {
        return true;
    }
}

/*
 * Builds on RoundedImageView and only switches on its inherited oval flag when created from layout
 * attributes.
 */
package com.mz.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像用）
 */
public class BRoundImageView extends RoundedImageView
{
    public BRoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        oval = true;
    }
}

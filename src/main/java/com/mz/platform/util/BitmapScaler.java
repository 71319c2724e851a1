package com.mz.platform.util;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to fit a box, keeping its shape: a smaller one grows until it meets the box's
 * nearer side, a larger one shrinks until it fits inside. A box side of 0 or less leaves that
 * side free; filter smooths the result.
 */
public class BitmapScaler
{
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0 || (maxWidth <= 0 && maxHeight <= 0))
        {
            return bitmap;
        }
        float ratio;
        if (maxWidth <= 0)
        {
            ratio = (float) maxHeight / height;
        }
        else if (maxHeight <= 0)
        {
            ratio = (float) maxWidth / width;
        }
        else
        {
            ratio = Math.min((float) maxWidth / width, (float) maxHeight / height);
        }
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        if (newWidth == width && newHeight == height)
        {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, filter);
    }
}

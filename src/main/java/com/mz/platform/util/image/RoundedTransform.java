/*
 * Draws the source bitmap through a clamped shader into a new ARGB_8888 bitmap of the same size,
 * shaped as a rounded rectangle. The source bitmap itself is left unchanged.
 */
package com.mz.platform.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * 把图片处理为圆角矩形，圆角半径为短边的十分之一
 */
public class RoundedTransform
{
    public Bitmap transform(Bitmap source)
    {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // For example, a 200 by 100 source gets a radius of 10 pixels.
        float radius = Math.min(width, height) / 10f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}

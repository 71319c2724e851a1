/*
 * Shows a bitmap under a centered crop frame of fixed aspect, lets the user drag and pinch the
 * image, and extracts the framed part in bitmap pixels. All geometry lives in one Matrix from
 * bitmap to view coordinates. layoutCrop resets it, drags and pinches post-translate or post-scale
 * it, and keepCropCovered corrects it after each change so the image still covers the frame.
 * getCroppedBitmap inverts the same matrix to map the frame back onto the bitmap. Touches and
 * drawing do nothing until setImage has supplied a bitmap.
 */
package com.mz.platform.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片的视图：中间是固定比例的裁剪框，图片可拖动、双指缩放，但始终盖满裁剪框
 */
public class CropImageView extends View
{
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private RectF cropRect = new RectF();
    // 裁剪框的宽高比
    private float aspect = 1f;
    private Paint maskPaint = new Paint();
    private Paint framePaint = new Paint();
    private ScaleGestureDetector scaleDetector;
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Alpha 0x99 darkens everything outside the frame with black at about 60% opacity.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, converted to screen pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                // Scales about the finger focus; keepCropCovered then undoes any shrink that would
                // leave part of the frame uncovered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                keepCropCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 设置要裁剪的图片和裁剪框的宽高(只取其比例)
     */
    public void setImage(Bitmap bitmap, int cropWidth, int cropHeight)
    {
        this.bitmap = bitmap;
        // The cast keeps the ratio fractional, so 800 by 600 gives 1.333 rather than 1.
        this.aspect = (float) cropWidth / cropHeight;
        layoutCrop();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // layoutCrop needs a measured size. If setImage runs before measurement it does nothing
        // there, and this call finishes the layout once the view has a size. Any resize also
        // resets drag and zoom.
        layoutCrop();
    }

    /**
     * 裁剪框居中，占视图的九成；图片按盖满裁剪框的比例居中
     */
    private void layoutCrop()
    {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0)
        {
            return;
        }
        float maxWidth = getWidth() * 0.9f;
        float maxHeight = getHeight() * 0.9f;
        float width = maxWidth;
        // Example: a 1000x800 view with aspect 1 gives maxWidth 900; height 900 exceeds maxHeight
        // 720, so the frame becomes 720x720.
        float height = width / aspect;
        if (height > maxHeight)
        {
            height = maxHeight;
            width = height * aspect;
        }
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        cropRect.set(left, top, left + width, top + height);
        // The larger ratio makes the image cover the frame on both axes. A 2000x1000 bitmap in a
        // 720x720 frame gets max(0.36, 0.72) = 0.72, that is 1440x720, which is then centered.
        float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2,
                cropRect.centerY() - bitmap.getHeight() * scale / 2);
    }

    /**
     * 缩小或移动后，让图片仍盖满裁剪框
     */
    private void keepCropCovered()
    {
        // Mapping the bitmap bounds through the matrix gives the image's current rectangle on
        // screen.
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // This is the factor needed for the image to cover the frame again. A value above 1 means
        // the image is too small on some axis; scaling about the frame center restores it, and the
        // bounds are then mapped again.
        float scale = Math.max(cropRect.width() / image.width(), cropRect.height() / image.height());
        if (scale > 1)
        {
            matrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        float dx = 0, dy = 0;
        // At most one shift per axis pulls an edge that lies inside the frame back out to it.
        // After the scale step the image is at least as large as the frame, so fixing one side
        // cannot expose the other.
        if (image.left > cropRect.left)
        {
            dx = cropRect.left - image.left;
        }
        else if (image.right < cropRect.right)
        {
            dx = cropRect.right - image.right;
        }
        if (image.top > cropRect.top)
        {
            dy = cropRect.top - image.top;
        }
        else if (image.bottom < cropRect.bottom)
        {
            dy = cropRect.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (bitmap == null)
        {
            return false;
        }
        // Every event reaches the scale detector first, so pinches are tracked while the switch
        // handles drags.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging needs exactly one finger and no pinch in progress, so a two-finger
                // gesture does not also pan the image.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress())
                {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCropCovered();
                    invalidate();
                }
                // Updated even when not dragging, so the next move is measured from the latest
                // point and the image does not jump.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, tracking moves to another one: if index 0 lifts, pointer 1
                // is used, otherwise pointer 0.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap == null)
        {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        // 裁剪框外的遮罩
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        // The outline is drawn last so it sits over the edges of the four mask rectangles.
        canvas.drawRect(cropRect, framePaint);
    }

    /**
     * 裁剪框中的那部分图片(原图的像素)
     */
    public Bitmap getCroppedBitmap()
    {
        // Inverting the view matrix maps the frame back into bitmap pixels. The matrix only scales
        // and translates, so the mapped rectangle stays axis-aligned.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF area = new RectF(cropRect);
        inverse.mapRect(area);
        // Clamping to the bitmap and Math.max(1, ...) stop rounding from pushing the rectangle
        // outside the bitmap or down to zero size, either of which createBitmap would reject.
        int left = Math.max(0, Math.round(area.left));
        int top = Math.max(0, Math.round(area.top));
        int right = Math.min(bitmap.getWidth(), Math.round(area.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}

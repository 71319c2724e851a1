/*
 * A one-child ViewGroup that draws its child into an offscreen bitmap, then copies that bitmap to
 * the screen through a saturation color filter. onLayout allocates the bitmap and canvas at the
 * measured size. onMeasure and updateChildMeasure shrink the child to leave room below it when
 * reflection is on. dispatchDraw paints the child and, if enabled, a flipped and fading reflection
 * into that room. CoverFlowAdapter sets the reflection values, and FancyCoverFlow sets the
 * saturation.
 */
package com.mz.merchant.main.profit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 用于构造每个项目的类
 */
class FancyCoverFlowItemWrapper extends ViewGroup  {

    private ColorMatrix colorMatrix;
    private Paint paint;

    /**
     * Both are created in onLayout, so dispatchDraw relies on a layout having run first.
     */
    private Bitmap bitmap;
    private Canvas canvas;

    // Reflection properties
    private boolean reflectionEnabled = false;
    private float heightScale;//计算控件的缩放大小
    private float reflectionRatio2;//反射比率
    private int reflectionGap;//反射和子视图之间的间距

    /**
     * Holds the last value passed to setSaturation; setSaturation compares against it to skip
     * rebuilding the filter.
     */
    private float reflectionRatio;//当前饱和度

    public FancyCoverFlowItemWrapper(Context context) {
        super(context);
        this.init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public FancyCoverFlowItemWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init();
    }

    private void init() {
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        // The field starts at 0, so this call with 1 always differs from it and installs the
        // initial full-saturation filter.
        setSaturation(1);
    }

    /**
     * 用于计算子视图的大小
     */
    private void updateChildMeasure() {
        if (getChildAt(0) != null) {

            int parentHeight = getMeasuredHeight();//获取父节点的高度
            // With a ratio of 0.4, a gap of 20 and a height of 500, this gives ((1 - 0.4) * 500 -
            // 20) / 500 = 0.56, so the child is capped at 280 px tall and 0.56 of the width.
            // Without reflection it is 1.
            heightScale = reflectionEnabled ? ((1f - reflectionRatio2) * parentHeight - reflectionGap) / parentHeight : 1f;//计算控件的缩放大小
            int heightSpecs = MeasureSpec.makeMeasureSpec((int) (heightScale * parentHeight), MeasureSpec.AT_MOST);
            int widthSpecs = MeasureSpec.makeMeasureSpec((int) (heightScale * getMeasuredWidth()), MeasureSpec.AT_MOST);
            getChildAt(0).measure(widthSpecs, heightSpecs);
        }
    }

    /**
     * 绘制reflection视图
     */
    private void drawReflection() {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        final Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        // With the same numbers, start is 280 and the reflection height is 500 - 280 - 20 = 200.
        int start = (int) (height * heightScale);
        int independentReflectionHeight = height - start - reflectionGap;
        // Copies rows 80 to 280, the 200 rows just above start, flipped by the -1 scale; the copy
        // is drawn at start plus the gap, 300, down to the bottom.
        final Bitmap reflectionBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                start - independentReflectionHeight,
                width,
                independentReflectionHeight,
                matrix,
                true
        );
        canvas.drawBitmap(reflectionBitmap, 0, start + reflectionGap, null);

        // create shader
        final Paint shaderPaint = new Paint();

        // The gradient runs from partly opaque to fully transparent. With DST_IN, the pixels
        // already in the bitmap keep only the paint's alpha, so the reflection fades toward the
        // bottom.
        final LinearGradient shader = new LinearGradient(
                0,
                (height * reflectionRatio2) + reflectionGap,
                0,
                height,
                0x70ffffff,
                0x00ffffff,
                Shader.TileMode.CLAMP
        );
        shaderPaint.setShader(shader);
        shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height * (1 - reflectionRatio2), width, height, shaderPaint);
    }

    /**
     * 设置反射比
     * @param reflectionRatio
     */
    void setReflectionRatio(float reflectionRatio) {
        // The setters compare with the current value, so the same values pushed again by each
        // getView call do not remeasure the child.
        if (reflectionRatio != this.reflectionRatio2) {
            this.reflectionRatio2 = reflectionRatio;
            updateChildMeasure();
        }
    }

    /**
     * 设置反射间隙
     * @param reflectionGap
     */
    void setReflectionGap(int reflectionGap) {
        if (reflectionGap != this.reflectionGap) {
            this.reflectionGap = reflectionGap;
            updateChildMeasure();
        }
    }

    /**
     * 设置允许反射标志
     * @param reflectionEnabled
     */
    void setReflectionEnabled(boolean reflectionEnabled) {
        if (reflectionEnabled != this.reflectionEnabled) {
            this.reflectionEnabled = reflectionEnabled;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(
                        reflectionEnabled ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE,
                        null
                );
            }

            // Remeasuring is needed because heightScale depends on whether reflection is on.
            updateChildMeasure();
        }
    }

    /**
     * 设置饱和度
     * @param sat
     */
    public void setSaturation(float sat) {

        if (sat != this.reflectionRatio) {
            this.reflectionRatio = sat;
            colorMatrix.setSaturation(sat);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }
    }

    /**
     * 分发绘制
     * @param canvas
     */
    @TargetApi(11)
    @Override
    protected void dispatchDraw(Canvas canvas) {

        // Draw child to bitmap
        final View child = getChildAt(0);
        if (child != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                // On API 11 and above the bitmap is redrawn only when the child is dirty;
                // otherwise the last drawn content is reused. Below that, the child is drawn every
                // time and no reflection is drawn.
                if (child.isDirty()) {
                    child.draw(this.canvas);
                    if (reflectionEnabled) {
                        drawReflection();
                    }
                }
            } else {
                // No dirty check
                child.draw(this.canvas);
            }
        }

        // Draw bitmap
        if (child != null) {
            // The paint's color filter is where the saturation from setSaturation takes effect.
            canvas.drawBitmap(bitmap, (getWidth() - child.getWidth()) / 2, 0, paint);
        }
    }

    /**
     * 布局更改
     * @param changed 如果为true，表示发生改变位置或尺寸
     * @param l x轴坐标
     * @param t y轴坐标
     * @param r x轴坐标宽
     * @param b y轴坐标高
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {

            // Init bitmap and canvas
            int width = getMeasuredWidth();//宽
            int height = getMeasuredHeight();//高

            // The bitmap is reallocated only when the size changes, so layouts at the same size
            // keep it and its last drawn content.
            if (bitmap == null || (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                //Bitmap.Config用于指定图片如何被加载和存储的尺寸
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);//根据bitmap对象来创建一个Canvas。
            }

            // Layout child
            View child = getChildAt(0);//获取子节点

            int childWidth = child.getMeasuredWidth();//获取测量宽度
            int childHeight = child.getMeasuredHeight();

            // The child is centered horizontally at its measured height from the top, leaving the
            // space below it for the reflection.
            int left = (width - childWidth) / 2;
            child.layout(left, 0, width - left, childHeight);
        }
    }

    /**
     * 测量
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateChildMeasure();
        if (reflectionEnabled) {
            // With reflection on, the wrapper's own width shrinks by the same factor as the child,
            // e.g. to 0.56 of the width the parent allowed.
            super.setMeasuredDimension((int) (heightScale * getMeasuredWidth()), getMeasuredHeight());//按比例缩放
        }
    }
}

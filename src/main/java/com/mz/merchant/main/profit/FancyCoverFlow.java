/*
 * A Gallery that fades, desaturates, rotates and shrinks each child according to how far its
 * center sits from the gallery's center. getChildStaticTransformation turns that offset into a
 * signed amount in [-1, 1] per child. Each effect is blended from full at the center to its
 * unselected value at that limit. Only a CoverFlowAdapter is accepted; its getView builds the
 * wrappers and reads the reflection settings kept here, which is why the reflection setters notify
 * the adapter.
 */
package com.mz.merchant.main.profit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.mz.merchant.R;

public class FancyCoverFlow extends Gallery {

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

    }

    private int actionDistance;//可滚动的距离

    private Camera camera;//摄像头


    private int maxRotation = 75;//最大角度

    private float unselectedAlpha;//非选择栏透明度

    private float unselectedSaturation;//非选择的饱和度

    private float unselectedScale;//非选择的放大缩小

    private float reflectionRatio = 0.4f;

    private int reflectionGap = 20;

    private float scaleDownGravity = 0.5f ;

    private boolean reflectionEnabled = false;

    public FancyCoverFlow(Context context) {
        super(context);
        this.initCamera();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initCamera();
        this.readAttributes(attrs);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initCamera();
        this.readAttributes(attrs);
    }

    /**
     * Only the constructors that take an AttributeSet call this, so a view built in code keeps the
     * field initializers instead of these defaults.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray style = getContext().obtainStyledAttributes(attrs, R.styleable.FancyCoverFlow);
        // 按 R.styleable.FancyCoverFlow 中的下标读取
        actionDistance    = style.getInteger(5, Integer.MAX_VALUE);
        scaleDownGravity  = style.getFloat(4, 1);
        maxRotation       = style.getInteger(3, 45);
        unselectedAlpha   = style.getFloat(0, 0.3f);
        unselectedSaturation = style.getFloat(1, 0.0f);
        unselectedScale   = style.getFloat(2, 0.75f);
        style.recycle();


    }

    private void initCamera() {
        this.camera = new Camera();
        this.setSpacing(0);
    }

    public boolean isReflectionEnabled() {
        return reflectionEnabled;
    }

    public int getActionDistance() {
        return actionDistance;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {

        final FancyCoverFlowItemWrapper item = (FancyCoverFlowItemWrapper) child;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            item.invalidate();

        //集合中心
        final int coverFlowCenter = getWidth() / 2;

        //子项中心
        final int childWidth = item.getWidth();
        final int childHeight = item.getHeight();
        final int childCenter = item.getLeft() + childWidth / 2;

        // For example, a 1000 px gallery with a 400 px child gives d = (1000 + 400) / 2 = 700.
        int d = (actionDistance == Integer.MAX_VALUE) ? (int) ((getWidth() + childWidth) / 2f) : actionDistance;

        // With d 700, a child centered at 800 in a 1000 px gallery gives (800 - 500) / 700 ≈ 0.43.
        // Children left of center get negative values, and any child farther than d from center is
        // clamped to -1 or 1.
        float effectsAmount = Math.min(1.0f, Math.max(-1.0f, (1.0f / d) * (childCenter - coverFlowCenter)));

        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);

        //设置透明度
        if (unselectedAlpha != 1) {
            // Blends from 1 at the center to unselectedAlpha at the limit; with 0.7 and an amount
            // of 0.43 this gives (0.7 - 1) * 0.43 + 1 ≈ 0.87. A value of exactly 1 skips the step.
            final float alpha = (unselectedAlpha - 1) * Math.abs(effectsAmount) + 1;
            t.setAlpha(alpha);

        }


        if (unselectedSaturation != 1) {

            // The saturation will be a value between 1.0 (fully-saturated) and 0.0 (unsaturated)
            final float sat = (unselectedSaturation - 1) * Math.abs(effectsAmount) + 1;
            // Saturation is not part of the Transformation, so it goes to the wrapper, which
            // applies it as a color filter when copying its bitmap to the screen.
            item.setSaturation(sat);

        }

        // 设置旋转角度
        final Matrix imageMatrix = t.getMatrix();

        if (maxRotation != 0) {
            // The sign flip makes items on opposite sides turn opposite ways; the int cast
            // truncates, so 0.5 * 45 gives -22, not -23.
            final int rotationAngleY = (int) (-(effectsAmount * maxRotation));

            camera.save();

            camera.rotateY(rotationAngleY);

            // save and restore stop the shared camera's rotation from piling up across children.
            // With maxRotation 0 the matrix stays the identity that clear() left, so the scale
            // below starts from identity.
            camera.getMatrix(imageMatrix);

            camera.restore();

        }

        if (unselectedScale != 1) {

            // At unselectedScale 0.86 and a full offset the scale is 0.86. The pivot sits at the
            // child's horizontal center and at scaleDownGravity of its height, so 0.5 shrinks
            // toward the middle and 1 toward the bottom edge.
            final float scale = (unselectedScale - 1) * Math.abs(effectsAmount) + 1;

            final float translateX = childWidth / 2.0f;

            final float translateY = childHeight * scaleDownGravity;

            imageMatrix.preTranslate(-translateX, -translateY);
            imageMatrix.postScale(scale, scale);
            imageMatrix.postTranslate(translateX, translateY);//平移

        }

        return true;

    }

    public int getMaxRotation() {
        return maxRotation;
    }

    public int getReflectionGap() {
        return reflectionGap;
    }

    public float getReflectionRatio() {
        return reflectionRatio;
    }

    public float getScaleDownGravity() {
        return scaleDownGravity;
    }

    public float getUnselectedAlpha() {
        return unselectedAlpha;
    }

    public float getUnselectedSaturation() {
        return unselectedSaturation;
    }

    public float getUnselectedScale() {
        return unselectedScale;
    }

    public void setActionDistance(int actionDistance) {
        this.actionDistance = actionDistance;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // The check is needed because getChildStaticTransformation casts every child to
        // FancyCoverFlowItemWrapper, and only CoverFlowAdapter produces those.
        if (!(adapter instanceof CoverFlowAdapter)) {
            throw new ClassCastException(
                    FancyCoverFlow.class.getSimpleName()+ " only works in conjunction with a "
                    + CoverFlowAdapter.class.getSimpleName());
        }

        super.setAdapter(adapter);
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /**
     * The reflection setters notify the adapter so getView runs again and copies the new value
     * into each wrapper. The other setters only change fields read by the next
     * getChildStaticTransformation call.
     */
    public void setReflectionEnabled(boolean reflectionEnabled) {
        this.reflectionEnabled = reflectionEnabled;
        if (getAdapter() != null) {
            ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    public void setReflectionGap(int reflectionGap) {
        this.reflectionGap = reflectionGap;
        if (getAdapter() != null) {
            ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    public void setReflectionRatio(float reflectionRatio) {
        // A ratio of 0.5 is accepted, while 0 or 0.6 throws.
        if (reflectionRatio <= 0 || reflectionRatio > 0.5f) {
            throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
        }
        this.reflectionRatio = reflectionRatio;
        if (getAdapter() != null) {
            ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        super.setUnselectedAlpha(unselectedAlpha);
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }


}

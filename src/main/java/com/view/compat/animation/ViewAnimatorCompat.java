package com.view.compat.animation;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 在没有 View 透明度、平移属性的系统上（Android 3.0 以前）代替它们：把一个停住的 Animation 挂在 View 上，
 * 每次绘制时按记下的透明度和平移变换。useProxy 为 false 时不需要它。
 */
public final class ViewAnimatorCompat extends Animation
{
    public static final boolean useProxy = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

    private static final WeakHashMap<View, ViewAnimatorCompat> PROXIES = new WeakHashMap<View, ViewAnimatorCompat>();

    private final WeakReference<View> viewRef;

    private float alpha = 1f;

    private float translationX;

    /**
     * 取这个 View 的代理，没有或已被换掉时新建一个
     */
    public static ViewAnimatorCompat wrap(View view)
    {
        ViewAnimatorCompat proxy = PROXIES.get(view);
        if (proxy == null || proxy != view.getAnimation())
        {
            proxy = new ViewAnimatorCompat(view);
            PROXIES.put(view, proxy);
        }
        return proxy;
    }

    private ViewAnimatorCompat(View view)
    {
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public float getX()
    {
        View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public void setAlpha(float alpha)
    {
        if (this.alpha != alpha)
        {
            this.alpha = alpha;
            redraw();
        }
    }

    public void setTranslationX(float translationX)
    {
        if (this.translationX != translationX)
        {
            this.translationX = translationX;
            redraw();
        }
    }

    private void redraw()
    {
        View view = viewRef.get();
        if (view != null)
        {
            if (view.getParent() instanceof View)
            {
                ((View) view.getParent()).invalidate();
            }
            view.invalidate();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        t.setAlpha(alpha);
        t.getMatrix().setTranslate(translationX, 0);
    }
}

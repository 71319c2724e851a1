package com.view.compat;

import android.view.View;

import com.nineoldandroids.view.animation.AnimatorProxy;

/**
 * Each call goes through the AnimatorProxy wrapper when NEEDS_PROXY is set, and straight to the
 * View itself otherwise.
 */
public final class ViewTranslationCompat {

    public static float getViewX(View view) {
        return AnimatorProxy.NEEDS_PROXY ? AnimatorProxy.wrap(view).getX() : LegacyViewImpl.getX(view);
    }

    public static void setViewAlpha(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setAlpha(value);
        } else {
            LegacyViewImpl.setAlpha(view, value);
        }
    }

    public static void setViewTranslationX(View view, float value) {
        if (AnimatorProxy.NEEDS_PROXY) {
            AnimatorProxy.wrap(view).setTranslationX(value);
        } else {
            LegacyViewImpl.setTranslationX(view, value);
        }
    }

    /**
     * Direct calls to the View's own property methods, used only when NEEDS_PROXY is false.
     */
    private static final class LegacyViewImpl {

        static float getX(View view) {
            return view.getX();
        }

        static void setAlpha(View view, float value) {
            view.setAlpha(value);
        }

        static void setTranslationX(View view, float value) {
            view.setTranslationX(value);
        }
    }
}

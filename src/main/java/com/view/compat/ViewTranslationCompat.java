package com.view.compat;

import android.view.View;

import com.view.compat.animation.ViewAnimatorCompat;

/**
 * Each call goes through the ViewAnimatorCompat wrapper when useProxy is set, and straight to the
 * View itself otherwise.
 */
public final class ViewTranslationCompat {

    public static float getViewX(View view) {
        return ViewAnimatorCompat.useProxy ? ViewAnimatorCompat.wrap(view).getX() : LegacyViewImpl.getX(view);
    }

    public static void setViewAlpha(View view, float value) {
        if (ViewAnimatorCompat.useProxy) {
            ViewAnimatorCompat.wrap(view).setAlpha(value);
        } else {
            LegacyViewImpl.setAlpha(view, value);
        }
    }

    public static void setViewTranslationX(View view, float value) {
        if (ViewAnimatorCompat.useProxy) {
            ViewAnimatorCompat.wrap(view).setTranslationX(value);
        } else {
            LegacyViewImpl.setTranslationX(view, value);
        }
    }

    /**
     * Direct calls to the View's own property methods, used only when useProxy is false.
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

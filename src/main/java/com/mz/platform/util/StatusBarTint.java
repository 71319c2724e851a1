/*
 * Adds a hidden full-width view to the decor for each bar that is translucent. The status view
 * starts at height 0 and is resized by an insets listener each time insets are dispatched. The
 * navigation view takes the platform's navigation_bar_height once, at construction. The enable
 * methods only switch visibility and setTintColor paints whichever views exist, so after
 * construction they can be called in any order.
 */
package com.mz.platform.util;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the area behind a translucent status bar (and a translucent navigation bar) with a
 * plain view laid over the window's decor. Create it after the window is made translucent; a bar
 * that isn't translucent gets no view, and enabling it does nothing.
 */
public class StatusBarTint
{
    private View statusBarView;

    private View navigationBarView;

    public StatusBarTint(Activity activity)
    {
        Window win = activity.getWindow();
        ViewGroup decor = (ViewGroup) win.getDecorView();
        int flags = win.getAttributes().flags;
        Resources res = activity.getResources();
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0)
        {
            // as tall as the top inset that the decor receives, the inset that fitsSystemWindows moves the content by
            statusBarView = addBarView(activity, decor, 0, Gravity.TOP);
            // This listener replaces any other insets listener on the decor. After resizing, it
            // passes the insets to the view's default handling, so the decor still applies them as
            // it would without a listener.
            ViewCompat.setOnApplyWindowInsetsListener(decor, new OnApplyWindowInsetsListener()
            {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets)
                {
                    statusBarView.getLayoutParams().height = insets.getSystemWindowInsetTop();
                    statusBarView.requestLayout();
                    return ViewCompat.onApplyWindowInsets(v, insets);
                }
            });
        }
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0)
        {
            // This is the platform's own dimen, read by name. It is 0 when the name is not found,
            // and then no navigation view is added and the navigation methods do nothing.
            int height = systemDimen(res, "navigation_bar_height");
            if (height > 0)
            {
                navigationBarView = addBarView(activity, decor, height, Gravity.BOTTOM);
            }
        }
    }

    private static View addBarView(Activity activity, ViewGroup decor, int height, int gravity)
    {
        View view = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        // The view starts GONE, so nothing is drawn until the matching enable call.
        view.setVisibility(View.GONE);
        // It is added after the existing content, so it is drawn on top of it.
        decor.addView(view);
        return view;
    }

    private static int systemDimen(Resources res, String name)
    {
        // getIdentifier gives 0 for an unknown name, which is why the id is checked.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarTintEnabled(boolean enabled)
    {
        if (statusBarView != null)
        {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavigationBarTintEnabled(boolean enabled)
    {
        if (navigationBarView != null)
        {
            navigationBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setTintColor(int color)
    {
        if (statusBarView != null)
        {
            statusBarView.setBackgroundColor(color);
        }
        if (navigationBarView != null)
        {
            navigationBarView.setBackgroundColor(color);
        }
    }
}

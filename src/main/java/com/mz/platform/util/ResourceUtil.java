package com.mz.platform.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Static access to the application's resources, for code that holds no Context. The application
 * hands its Resources to setResources in onCreate, before anything else reads them.
 */
public class ResourceUtil
{
    private static Resources resources;

    public static void setResources(Resources res)
    {
        resources = res;
    }

    public static Resources getResources()
    {
        return resources;
    }

    /**
     * With arguments, the string is used as a format, e.g. "%1$s元" with 12 gives "12元".
     */
    public static String getString(int resId, Object... args)
    {
        if (args == null || args.length == 0)
        {
            return resources.getString(resId);
        }
        return resources.getString(resId, args);
    }




    public static String[] getStringArray(int resId)
    {
        return resources.getStringArray(resId);
    }

    public static int[] getIntArray(int resId)
    {
        return resources.getIntArray(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int resId)
    {
        return resources.getColor(resId);
    }

    @SuppressWarnings("deprecation")
    public static ColorStateList getColorStateList(int resId)
    {
        return resources.getColorStateList(resId);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(int resId)
    {
        return resources.getDrawable(resId);
    }

    /**
     * Dimensions in whole pixels: getDimen, getDimension and getDimensionPixel round like
     * getDimensionPixelSize, getDimensionPixelOffset truncates.
     */
    public static int getDimensionPixelSize(int resId)
    {
        return resources.getDimensionPixelSize(resId);
    }




    public static int getDimensionPixelOffset(int resId)
    {
        return resources.getDimensionPixelOffset(resId);
    }

    /**
     * A text size in exact pixels, for setTextSize(COMPLEX_UNIT_PX, ...).
     */
    public static float getFontSize(int resId)
    {
        return resources.getDimension(resId);
    }

    public static int dpToPx(float dp)
    {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()));
    }

    public static DisplayMetrics getDisplayMetrics()
    {
        return resources.getDisplayMetrics();
    }

    public static int getScreenWidth()
    {
        return getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight()
    {
        return getDisplayMetrics().heightPixels;
    }
}

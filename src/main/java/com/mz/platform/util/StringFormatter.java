package com.mz.platform.util;

import android.text.Html;
import android.text.Spanned;

/**
 * String resources filled with arguments, as plain text or read as HTML.
 */
public class StringFormatter
{
    public static String format(int resId, Object... args)
    {
        return ResourceUtil.getString(resId, args);
    }

    public static String getString(int resId, Object... args)
    {
        return ResourceUtil.getString(resId, args);
    }

    @SuppressWarnings("deprecation")
    public static Spanned formatHtml(int resId, Object... args)
    {
        return Html.fromHtml(ResourceUtil.getString(resId, args));
    }


    /**
     * A typed length against its limit, e.g. 12 of 500 gives "12/500".
     */
    public static String formatCount(int count, int max)
    {
        return count + "/" + max;
    }

    /**
     * The text with the first occurrence of key in the colour resource colorId.
     */
    public static CharSequence highlight(String text, String key, int colorId)
    {
        return SpanUtil.highlight(text, key, ResourceUtil.getColor(colorId));
    }
}

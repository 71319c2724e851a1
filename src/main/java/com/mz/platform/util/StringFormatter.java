package com.mz.platform.util;

import android.text.Html;
import android.text.Spanned;

/**
 * String resources filled with arguments and read as HTML, counts against a limit, highlights.
 */
public class StringFormatter
{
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

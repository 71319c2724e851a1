package com.mz.platform.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mz.platform.common.consts.PictureBean;

import java.util.Iterator;
import java.util.List;

/**
 * Styled text, plus small helpers of the screens that show it: the keyboard, the map zoom and the
 * picture lists of a goods form.
 */
public class SpanUtil
{
    /**
     * Scale-bar distances in metres of the map's zoom levels 3 to 19; a level outside is taken
     * as the nearest end.
     */
    private static final int[] ZOOM_DISTANCES = {2000000, 1000000, 500000, 200000, 100000, 50000,
            25000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20};

    /**
     * The text with its characters from start to end (exclusive) drawn at sizeDp in color, a
     * "#rrggbb" string. A range outside the text is cut to it.
     */
    public static CharSequence buildSpan(String text, int start, int end, int sizeDp, String color)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        SpannableString span = new SpannableString(text);
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The text with the first occurrence of key in color; without one it comes back unstyled.
     */
    public static CharSequence highlight(String text, String key, int color)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        SpannableString span = new SpannableString(text);
        int start = TextUtils.isEmpty(key) ? -1 : text.indexOf(key);
        if (start >= 0)
        {
            span.setSpan(new ForegroundColorSpan(color), start, start + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Shows the text with its web addresses as links that open on a tap.
     */
    public static void setSpanText(TextView view, String text)
    {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(span, Linkify.WEB_URLS);
        view.setText(span);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void hideKeyboard(Activity activity)
    {
        View focus = activity.getCurrentFocus();
        if (focus != null)
        {
            AppConfig.hideSoftInput(activity, focus.getWindowToken());
        }
    }

    /**
     * True when the field's text is longer than it shows, so it scrolls itself.
     */
    public static boolean canScrollVertically(EditText editText)
    {
        return editText.canScrollVertically(1) || editText.canScrollVertically(-1);
    }

    /**
     * The distance in metres that a map zoom level spans, e.g. 12 gives 5000.
     */
    public static int toZoomLevel(float zoom)
    {
        int index = Math.round(zoom) - 3;
        index = Math.max(0, Math.min(index, ZOOM_DISTANCES.length - 1));
        return ZOOM_DISTANCES[index];
    }

    /**
     * Drops the entries that name no picture (null, or with neither an id nor an address), so a
     * list is shown or sent with real pictures only, in their order.
     */
    public static void normalizeList(List<PictureBean> pictures)
    {
        if (pictures == null)
        {
            return;
        }
        Iterator<PictureBean> it = pictures.iterator();
        while (it.hasNext())
        {
            PictureBean picture = it.next();
            if (picture == null || (TextUtils.isEmpty(picture.PictureId) && TextUtils.isEmpty(picture.PictureUrl)))
            {
                it.remove();
            }
        }
    }
}

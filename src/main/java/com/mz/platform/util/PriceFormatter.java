package com.mz.platform.util;

import android.text.TextUtils;

import com.mz.merchant.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers, prices and amounts as text. The fixed forms round half up to the given number of
 * decimals, e.g. 2.675 with 2 gives "2.68"; with grouping, thousands are separated by commas.
 * The short forms give at most two decimals and drop trailing zeros: 12.50 gives "12.5".
 */
public class PriceFormatter
{
    public static String format(double value, int digits, boolean grouping)
    {
        StringBuilder pattern = new StringBuilder(grouping ? "#,##0" : "0");
        if (digits > 0)
        {
            pattern.append('.');
            for (int i = 0; i < digits; i++)
            {
                pattern.append('0');
            }
        }
        return decimalFormat(pattern.toString()).format(BigDecimal.valueOf(value));
    }

    public static String format(double value, int digits)
    {
        return format(value, digits, false);
    }

    public static String format(double value)
    {
        return decimalFormat("0.##").format(BigDecimal.valueOf(value));
    }

    private static DecimalFormat decimalFormat(String pattern)
    {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    /**
     * Grouped, at most two decimals: 12345 gives "12,345".
     */
    public static String formatAmount(double value)
    {
        return decimalFormat("#,##0.##").format(BigDecimal.valueOf(value));
    }

    /**
     * Cash with the yuan sign and two decimals: 12.5 gives "￥12.50".
     */
    public static String formatCash(double cash)
    {
        return "\uffe5" + format(cash, 2, false);
    }

    /**
     * Silver as a whole count with its unit; any fraction is dropped.
     */
    public static String formatSilver(double silver)
    {
        return ((long) silver) + ResourceUtil.getString(R.string.silver);
    }

    public static String formatCashAndSilver(double cash, double silver)
    {
        return formatCash(cash) + "+" + formatSilver(silver);
    }

    /**
     * A price paid in cash, silver or both: each part is shown only when positive, and a price
     * with neither shows the cash part.
     */
    public static String formatPrice(double cash, long silver)
    {
        if (silver <= 0)
        {
            return formatCash(cash);
        }
        if (cash <= 0)
        {
            return formatSilver(silver);
        }
        return formatCash(cash) + "+" + formatSilver(silver);
    }

    /**
     * Counts of ten thousand and more in 万 with one decimal: 12345 gives "1.2万".
     */
    public static String formatCount(int count)
    {
        if (count < 10000)
        {
            return String.valueOf(count);
        }
        return format(count / 10000.0, 1, false) + ResourceUtil.getString(R.string.ten_thousand);
    }

    /**
     * Hides the characters from start to end (exclusive) behind '*', e.g. a phone number with 3
     * and 7 gives "138****5678". The range is cut to the text.
     */
    public static String mask(String text, int start, int end)
    {
        if (TextUtils.isEmpty(text))
        {
            return text;
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        StringBuilder masked = new StringBuilder(text);
        for (int i = from; i < to; i++)
        {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    /**
     * The number typed into a field; empty or unreadable text gives 0.
     */
    public static double parsePrice(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return 0;
        }
        try
        {
            return Double.parseDouble(text.trim().replace(",", ""));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /**
     * A whole number typed into a field; a fraction is dropped, empty or unreadable text gives 0.
     */
    public static int toInt(String text)
    {
        return (int) parsePrice(text);
    }
}

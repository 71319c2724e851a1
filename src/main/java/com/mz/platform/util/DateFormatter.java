package com.mz.platform.util;

import android.text.TextUtils;

import com.mz.merchant.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to and from Date. The server writes times as "yyyy-MM-dd'T'HH:mm:ss", sometimes
 * with fractional seconds; the forms that take a server time also accept a space for the 'T', a
 * time without seconds and a bare date. Text that is empty or can't be parsed gives "" (or null
 * for a Date).
 */
public class DateFormatter
{
    public static final String SERVER_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private static final String[] SERVER_PATTERNS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static Date parse(String text, String pattern)
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        try
        {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        }
        catch (ParseException e)
        {
            return null;
        }
    }


    /**
     * Parses a server time, e.g. "2016-05-01T08:30:00.123" or "2016-05-01".
     */
    public static Date parseServerTime(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return null;
        }
        String normalized = text.trim().replace('T', ' ');
        int dot = normalized.indexOf('.');
        if (dot > 0)
        {
            normalized = normalized.substring(0, dot);
        }
        for (String pattern : SERVER_PATTERNS)
        {
            Date date = parse(normalized, pattern);
            if (date != null)
            {
                return date;
            }
        }
        return null;
    }

    public static String format(long millis, String pattern)
    {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(Date date, String pattern)
    {
        return date == null ? "" : format(date.getTime(), pattern);
    }

    /**
     * A server time in the given pattern, e.g. "2016-05-01T08:30:00" with "yyyy-MM-dd" gives
     * "2016-05-01".
     */
    public static String format(String serverTime, String pattern)
    {
        return format(parseServerTime(serverTime), pattern);
    }


    /**
     * Text in one pattern rewritten in another. Text that doesn't match the input pattern is
     * read as a server time.
     */
    public static String format(String text, String fromPattern, String toPattern)
    {
        Date date = parse(text, fromPattern);
        if (date == null)
        {
            date = parseServerTime(text);
        }
        return format(date, toPattern);
    }




    /**
     * The time of day of a server time, "HH:mm".
     */
    public static String formatTime(String serverTime)
    {
        return format(serverTime, "HH:mm");
    }

    /**
     * 今天 or 昨天 for a server time on those days, otherwise its date "yyyy-MM-dd".
     */
    public static String getDateLabel(String serverTime)
    {
        Date date = parseServerTime(serverTime);
        if (date == null)
        {
            return "";
        }
        Calendar day = Calendar.getInstance();
        if (isSameDay(date, day.getTime()))
        {
            return ResourceUtil.getString(R.string.date_label_today);
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(date, day.getTime()))
        {
            return ResourceUtil.getString(R.string.date_label_yesterday);
        }
        return format(date, "yyyy-MM-dd");
    }

    public static boolean isSameDay(String first, String second)
    {
        return isSameDay(parseServerTime(first), parseServerTime(second));
    }

    public static boolean isSameMonth(String first, String second)
    {
        Date a = parseServerTime(first);
        Date b = parseServerTime(second);
        return a != null && b != null && format(a, "yyyy-MM").equals(format(b, "yyyy-MM"));
    }

    private static boolean isSameDay(Date a, Date b)
    {
        return a != null && b != null && format(a, "yyyy-MM-dd").equals(format(b, "yyyy-MM-dd"));
    }

    /**
     * True when first is strictly earlier than second; false when either is null.
     */
    public static boolean isBefore(Date first, Date second)
    {
        return first != null && second != null && first.before(second);
    }

    public static boolean isAfter(Date first, Date second)
    {
        return first != null && second != null && first.after(second);
    }

    public static boolean isNotBefore(Date first, Date second)
    {
        return first != null && second != null && !first.before(second);
    }

    /**
     * Compares calendar days only: true when first falls on a later day than second.
     */
    public static boolean isDayAfter(Date first, Date second)
    {
        return first != null && second != null
                && format(first, "yyyy-MM-dd").compareTo(format(second, "yyyy-MM-dd")) > 0;
    }

    /**
     * Whole days from one time to another, counted on local calendar days.
     */
    public static long daysBetween(long fromMillis, long toMillis)
    {
        return (startOfDay(toMillis) - startOfDay(fromMillis)) / DAY_MILLIS;
    }

    private static long startOfDay(long millis)
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Midnight of the date part of a time, e.g. "2016-05-01 08:30:00"; 0 when it can't be read.
     */
    public static long toDateMillis(String text)
    {
        if (TextUtils.isEmpty(text))
        {
            return 0;
        }
        String datePart = text.trim().split("[ T]")[0];
        Date date = parse(datePart, "yyyy-MM-dd");
        return date == null ? 0 : date.getTime();
    }

    /**
     * The offset into the day of a time of day "HH:mm:ss" or "HH:mm"; 0 when it can't be read.
     */
    public static long toTimeMillis(String time)
    {
        if (TextUtils.isEmpty(time))
        {
            return 0;
        }
        String[] parts = time.trim().split(":");
        try
        {
            long millis = 0;
            long[] units = {60L * 60 * 1000, 60L * 1000, 1000L};
            for (int i = 0; i < parts.length && i < units.length; i++)
            {
                millis += Long.parseLong(parts[i].trim()) * units[i];
            }
            return millis;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}

package com.mz.platform.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads intent extras. A code may have been put as a long, an int or its text, so a long extra is
 * read from any of them.
 */
public class IntentUtil
{
    public static long getLongExtra(Intent intent, String key, long defValue)
    {
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof Number)
        {
            return ((Number) value).longValue();
        }
        if (value instanceof String)
        {
            try
            {
                return Long.parseLong(((String) value).trim());
            }
            catch (NumberFormatException e)
            {
                return defValue;
            }
        }
        return defValue;
    }


    /**
     * True for a task brought back from the recent apps list, whose intent is an old one.
     */
    public static boolean isLaunchedFromHistory(Intent intent)
    {
        return intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}

package com.mz.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Each put is applied at once and written to disk in the
 * background; commit() blocks until everything put so far is on disk, for a caller that is about
 * to end the process.
 */
public class PreferenceStore
{
    private static final String FILE_NAME = "mz_merchant_prefs";

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context)
    {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue)
    {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue)
    {
        return preferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value)
    {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value)
    {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value)
    {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value)
    {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reads a value of the default's type: a String, Integer, Long, Boolean or Float.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue)
    {
        Object value;
        if (defValue instanceof Integer)
        {
            value = preferences.getInt(key, (Integer) defValue);
        }
        else if (defValue instanceof Long)
        {
            value = preferences.getLong(key, (Long) defValue);
        }
        else if (defValue instanceof Boolean)
        {
            value = preferences.getBoolean(key, (Boolean) defValue);
        }
        else if (defValue instanceof Float)
        {
            value = preferences.getFloat(key, (Float) defValue);
        }
        else
        {
            value = preferences.getString(key, (String) defValue);
        }
        return (T) value;
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float under its own type; anything else is stored
     * as its text.
     */
    public void put(String key, Object value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer)
        {
            editor.putInt(key, (Integer) value);
        }
        else if (value instanceof Long)
        {
            editor.putLong(key, (Long) value);
        }
        else if (value instanceof Boolean)
        {
            editor.putBoolean(key, (Boolean) value);
        }
        else if (value instanceof Float)
        {
            editor.putFloat(key, (Float) value);
        }
        else
        {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public boolean commit()
    {
        return preferences.edit().commit();
    }
}

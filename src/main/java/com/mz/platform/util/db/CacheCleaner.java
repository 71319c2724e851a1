package com.mz.platform.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache database: the map search history (MapInputHistroy, one row per keyword with
 * the Time it was last searched) and the downloaded industry categories of the first and second
 * level.
 */
public class CacheCleaner extends SQLiteOpenHelper
{
    private static final String DB_NAME = "mz_cache.db";

    private static final int DB_VERSION = 1;

    private static final String[] CATEGORY_TABLES = {"HistoryCategoryLevel1Table", "HistoryCategoryLevel2Table"};

    private static CacheCleaner instance;

    private CacheCleaner(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized CacheCleaner getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CacheCleaner(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Keyword is column 1 and unique, so a repeated keyword fails to insert.
        db.execSQL("CREATE TABLE MapInputHistroy (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " Keyword TEXT UNIQUE, Time INTEGER)");
        for (String table : CATEGORY_TABLES)
        {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " Name TEXT, PictureUrl TEXT, ParentId INTEGER, IndustryId INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        db.execSQL("DROP TABLE IF EXISTS MapInputHistroy");
        for (String table : CATEGORY_TABLES)
        {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * All rows of a table in the given order, at most limit of them (a number as text).
     */
    public Cursor query(String table, String orderBy, String limit)
    {
        return getReadableDatabase().query(table, null, null, null, null, null, orderBy, limit);
    }

    /**
     * The new row's id, or -1 when the row can't be inserted (e.g. a repeated keyword).
     */
    public long insert(String table, ContentValues values)
    {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String whereClause)
    {
        return getWritableDatabase().update(table, values, whereClause, null);
    }

    /**
     * The rows whose column holds value, each as its column values.
     */
    public List<ContentValues> queryByColumn(String table, String value, String column)
    {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor cursor = getReadableDatabase().query(table, null, column + "=?", new String[]{value},
                null, null, null);
        try
        {
            while (cursor.moveToNext())
            {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        finally
        {
            cursor.close();
        }
        return rows;
    }

    public static void clearTable(SQLiteDatabase db, String table)
    {
        db.delete(table, null, null);
    }
}

/*
 * Reads typed values by column name from the cursor's current row and returns a default when the
 * cursor has no such column, since getColumnIndex then returns -1. The one-argument forms default
 * to 0 or an empty string. Nothing here moves or closes the cursor, so the caller must position it
 * on a row first and remains its owner.
 */
package com.cyvavik.umovandroid.db;

import android.database.Cursor;

public class CursorReader {

    public final Cursor cursor;

    public CursorReader(Cursor cursor) {
        this.cursor = cursor;
    }

    public double getDouble(String columnName) {
        return getDouble(columnName, 0);
    }

    public int getInt(String columnName) {
        return getInt(columnName, 0);
    }

    public long getLong(String columnName) {
        return getLong(columnName, 0);
    }

    public String getString(String columnName) {
        return getString(columnName, "");
    }

    public double getDouble(String columnName, double defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index == -1 ? defaultValue : cursor.getDouble(index);
    }

    public int getInt(String columnName, int defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index == -1 ? defaultValue : cursor.getInt(index);
    }

    public long getLong(String columnName, long defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index == -1 ? defaultValue : cursor.getLong(index);
    }

    public String getString(String columnName, String defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        return index == -1 ? defaultValue : cursor.getString(index);
    }
}

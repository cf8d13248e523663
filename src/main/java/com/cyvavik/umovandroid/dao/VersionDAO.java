/*
 * Maps the VERSION table to plain strings, with each row read and written as its single version
 * column. A stored row is matched to a value by comparing that same column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

public class VersionDAO extends DAO<String> {

	public VersionDAO(Context context) {
		super("VERSION", context);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(String vo) {
		return new Criteria("version", vo);
	}

	@Override
	public String readFromCursor(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndexOrThrow("version"));
	}

	@Override
	public void setContentValuesToCreateOrUpdate(String vo, ContentValues contentValues) {
		contentValues.put("version", vo);
	}

}

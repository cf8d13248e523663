/*
 * Keeps the TASKCONFERENCE table as a plain set of ids: the data object is the Long itself, and it
 * serves as the only column, the match key and the sort column.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;

public class TaskConferenceDAO extends DAO<Long> {

	@Override
	public Criteria getDefaultCriteriaToCompare(Long id) {
		return new Criteria("id", id);
	}

	@Override
	public Long readFromCursor(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndexOrThrow("id"));
	}
	
	@Override
	public void setContentValuesToCreateOrUpdate(Long id, ContentValues contentValues) {
		contentValues.put("id", id);
	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	public TaskConferenceDAO(Context c) {
		super("TASKCONFERENCE", c);
	}

}

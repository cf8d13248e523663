/*
 * Stores SYNCPACKAGE rows, each an id with a string payload in data, through the generic DAO base,
 * with id as both the match key and the sort column. The simplified read and the simplified column
 * list carry only the id, so the payload can be skipped when only ids are needed. getLastId
 * queries the ids in ascending order and returns the highest.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SyncPackage;

import java.util.List;

public class SyncPackageDAO extends DAO<SyncPackage> {

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"id"};
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(SyncPackage dataObject) {
		return new Criteria("id", dataObject.getId());
	}

	@Override
	public SyncPackage readFromCursor(Cursor cursor) {
		SyncPackage dataObject = new SyncPackage();
		dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		dataObject.setData(cursor.getString(cursor.getColumnIndexOrThrow("data")));
		return dataObject;
	}

	@Override
	public SyncPackage readSimplifiedFromCursor(Cursor cursor) {
		SyncPackage dataObject = new SyncPackage();
		dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		return dataObject;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(SyncPackage dataObject, ContentValues contentValues) {
		// An id of 0 counts as unset, so the id column is left out and only data is written.
		if(dataObject.getId() != 0L) {
			contentValues.put("id", dataObject.getId());
		}
		contentValues.put("data", dataObject.getData());
	}

	@Override
	public String[] getSimplifiedCollumnNames() {
		return new String[]{"id"};
	}

	/**
	 * At least one row must exist, because on an empty table queryResult.size() - 1 is -1 and get
	 * throws IndexOutOfBoundsException.
	 */
	public long getLastId() {
        DataResult<SyncPackage> dr = doQueryBySQL("select id from SYNCPACKAGE order by id", true);
        List<SyncPackage> queryResult = dr.getQueryResult();
        // Rows come ordered by id, so the last one holds the highest id
        SyncPackage sp = queryResult.get(queryResult.size() - 1);
		return sp.getId();
	}
	
	public SyncPackageDAO(Context c) {
		super("SYNCPACKAGE", c);
	}

}

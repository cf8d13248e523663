/*
 * Maps Dashboard objects to and from rows of the DASHBOARD table for the generic DAO base.
 * readFromCursor builds a Dashboard from the id, description, type and url columns, and
 * setContentValuesToCreateOrUpdate writes the same fields back, with rows matched by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.Dashboard;

public class DashboardDAO extends DAO<Dashboard> {

	public DashboardDAO(Context oContext) {
		super("DASHBOARD", oContext);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(Dashboard dashboard) {
		return new Criteria("id", dashboard.getId());
	}

	@Override
	public Dashboard readFromCursor(Cursor cursor) {
		Dashboard dashboard = new Dashboard();
		dashboard.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		dashboard.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		dashboard.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		dashboard.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
		return dashboard;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(Dashboard dashboard, ContentValues values) {
		// An id of 0 is left out of the values, so no id column is written for an unsaved
		// dashboard, while a nonzero id is put so the row keeps that key.
		if (dashboard.getId() != 0)
			values.put("id", dashboard.getId());
		values.put("description", dashboard.getDescription());
		values.put("type", dashboard.getType());
		values.put("url", dashboard.getUrl());
	}

}

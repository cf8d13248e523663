/*
 * Maps EnabledActivity objects, an id plus a description, to and from the ENABLEDACTIVITY table
 * for the generic DAO base, with results ordered by description and rows matched by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.EnabledActivity;

public class EnabledActivityDAO extends DAO<EnabledActivity> {

	public EnabledActivityDAO(Context oContext) {
		super("ENABLEDACTIVITY", oContext);
	}

	public String[] getOrderByCollumnNames() {
		return new String[]{"description"};
	}

	public Criteria getDefaultCriteriaToCompare(EnabledActivity activity) {
		return new Criteria("id", activity.getId());
	}

	@Override
	public EnabledActivity readFromCursor(Cursor c) {
		EnabledActivity ea = new EnabledActivity();
		ea.setId(c.getLong(c.getColumnIndexOrThrow("id")));
		ea.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
		return ea;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(EnabledActivity modelObject,
			ContentValues values) {
		// Unlike DashboardDAO, the id is put even when it is 0, so the id column is written on
		// every create or update.
		values.put("id", modelObject.getId());
		values.put("description", modelObject.getDescription());
	}


}

/*
 * Maps FeatureToggle objects, which carry only a featureId, to and from the FEATURETOGGLE table
 * for the generic DAO base.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.FeatureToggle;

public class FeatureToggleDAO extends DAO<FeatureToggle> {

	public FeatureToggleDAO(Context oContext) {
		super("FEATURETOGGLE", oContext);
	}
	/**
	 * Names featureId as this table's key field in place of the base class's choice.
	 */
	@Override
	public String getKeyField() {
		return "featureId";
	}
	public String[] getOrderByCollumnNames() {
		return new String[]{"featureId"};
	}

	public Criteria getDefaultCriteriaToCompare(FeatureToggle featureToggle) {
		return new Criteria("featureId", featureToggle.getFeatureId());
	}

	@Override
	public FeatureToggle readFromCursor(Cursor c) {
		FeatureToggle toggle = new FeatureToggle();
		toggle.setFeatureId(c.getLong(c.getColumnIndexOrThrow("featureId")));
		return toggle;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(FeatureToggle featureToggle,
			ContentValues values) {
		// Only featureId is written and read back, so a toggle row holds no other state.
		values.put("featureId",featureToggle.getFeatureId());
		
	}


}

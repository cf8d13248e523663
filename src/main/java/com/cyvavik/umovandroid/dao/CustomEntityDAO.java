/*
 * Maps CustomEntity objects to CUSTOMENTITY rows and back. Records are matched by id, and id is
 * named as the ordering column. Entities can also be looked up by their alternativeId string,
 * which may return more than one row.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.model.DataResult;

public class CustomEntityDAO extends DAO<CustomEntity> {

	public CustomEntityDAO(Context pContext) {
		super("CUSTOMENTITY", pContext);
	}

	/**
	 * Returns every entity whose alternativeId equals the given string, using a plain equality
	 * criterion.
	 */
	public DataResult<CustomEntity> retrieveByAlternativeIdentifier(String pAlternativeIdentifier) {
		Criteria vCriteria = new Criteria("alternativeId", pAlternativeIdentifier);
		return this.retrieve(vCriteria);
	}
	
	@Override
	public Criteria getDefaultCriteriaToCompare(CustomEntity pCustomEntity) {
		return new Criteria("id", pCustomEntity.getId());
	}

	@Override
	public CustomEntity readFromCursor(Cursor pCursor) {
		CustomEntity pCustomEntity = new CustomEntity();

		pCustomEntity.setId(pCursor.getLong(pCursor.getColumnIndexOrThrow("id")));
		pCustomEntity.setDescription(pCursor.getString(pCursor.getColumnIndexOrThrow("description")));
		// All custom fields of the entity travel as one text column, read and written through the
		// AsString accessors.
		pCustomEntity.setCustomFieldsAsString(pCursor.getString(pCursor.getColumnIndexOrThrow("customFieldsAsString")));
		pCustomEntity.setAlternativeId(pCursor.getString(pCursor.getColumnIndexOrThrow("alternativeId")));

		return pCustomEntity;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(CustomEntity pCustomEntity, ContentValues pValues) {
		// The id is always written, so the caller decides the key instead of leaving it out.
		pValues.put("id", pCustomEntity.getId());
		pValues.put("description", pCustomEntity.getDescription());
		pValues.put("customFieldsAsString", pCustomEntity.getCustomFieldsAsString());
		pValues.put("alternativeId", pCustomEntity.getAlternativeId());
	}
	
	@Override
	public String[] getOrderByCollumnNames() {
		// Ordering is by id alone.
		return new String[] { "id" };
	}
	
}

/*
 * Maps SECTIONITEM rows, each linking a section to an item with a mandatory flag and an ordination
 * number, to SectionItem objects and back on top of the generic DAO base. readFromCursor builds an
 * object from the current cursor row, setContentValuesToCreateOrUpdate fills the values for a
 * write, and rows are matched by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItem;

public class SectionItemDAO extends DAO<SectionItem> {

	@Override
	public Criteria getDefaultCriteriaToCompare(SectionItem dataObject) {
		return new Criteria("id", dataObject.getId());
	}

	@Override
	public SectionItem readFromCursor(Cursor cursor) {
		SectionItem dataObject = new SectionItem();
		dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		dataObject.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
		dataObject.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
		// mandatory is written as a Boolean, which the platform stores as 1 or 0, so only a stored
		// 1 reads back as true.
		dataObject.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
		dataObject.setOrdination(cursor.getInt(cursor.getColumnIndexOrThrow("ordination")));
		return dataObject;
	}

	/**
	 * The criteria holds sectionId alone, so every item link of that section is targeted in one
	 * delete.
	 */
	public DataResult<SectionItem> deleteBySection(long sectionId) {
		return delete(new Criteria("sectionId", sectionId));
	}
	
	@Override
	public void setContentValuesToCreateOrUpdate(SectionItem dataObject, ContentValues contentValues) {
		contentValues.put("id", dataObject.getId());
		contentValues.put("sectionId", dataObject.getSectionId());
		contentValues.put("itemId", dataObject.getItemId());
		contentValues.put("mandatory", dataObject.isMandatory());
		contentValues.put("ordination", dataObject.getOrdination());
	}

	public SectionItemDAO(Context c) {
		super("SECTIONITEM", c);
	}

}

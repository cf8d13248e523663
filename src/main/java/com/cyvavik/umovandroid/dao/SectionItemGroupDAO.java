/*
 * Maps SECTIONITEMGROUP rows, each tying a section to an item group, to SectionItemGroup objects
 * and back through the generic DAO base, and matches a row to an object by its id. The reader and
 * the writer use the same three columns, so renaming a column means changing both.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SectionItemGroup;

public class SectionItemGroupDAO extends DAO<SectionItemGroup> {

    public SectionItemGroupDAO(Context c) {
        super("SECTIONITEMGROUP", c);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(SectionItemGroup dataObject) {
        return new Criteria("id", dataObject.getId());
    }

    @Override
    public SectionItemGroup readFromCursor(Cursor cursor) {
        SectionItemGroup dataObject = new SectionItemGroup();
        dataObject.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        dataObject.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
        dataObject.setItemGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("itemGroupId")));
        return dataObject;
    }

    /**
     * The criteria holds only sectionId, so all group links of the section are targeted together.
     */
    public DataResult<SectionItemGroup> deleteBySection(long sectionId) {
        return delete(new Criteria("sectionId", sectionId));
    }

    @Override
    public void setContentValuesToCreateOrUpdate(SectionItemGroup dataObject, ContentValues contentValues) {
        contentValues.put("id", dataObject.getId());
        contentValues.put("sectionId", dataObject.getSectionId());
        contentValues.put("itemGroupId", dataObject.getItemGroupId());
    }
}

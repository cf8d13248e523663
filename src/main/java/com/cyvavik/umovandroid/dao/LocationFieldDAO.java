/*
 * Maps location field definitions between LocationField objects and the LOCATIONFIELD table
 * through the generic DAO base. readFromCursor and setContentValuesToCreateOrUpdate mirror each
 * other: each boolean flag is written from the model and read back as true only when the stored
 * integer is 1, and the model's showOnView flag lives in the column named visible. The retrieve
 * methods differ only in which flag columns must be true, and getDefaultCriteriaToCompare
 * identifies a record by its fieldId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationField;

public class LocationFieldDAO extends DAO<LocationField> {
    public LocationFieldDAO(Context context) {
        super("LOCATIONFIELD", context);
    }

    /**
     * Returns the fields whose visible column is true, that is, whose showOnView flag was saved as
     * true.
     */
    public DataResult<LocationField> retrieveVisibleLocationFields() {
        Criteria criteria = new Criteria("visible", true);
        return this.retrieve(criteria);
    }

    public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnCreateNewLocation() {
        // A new location is typed in on the edit screen, so a field shows there when it is both
        // visible and editable.
        Criteria criteria = new Criteria("visible", true).and("showOnEdit", true);
        return this.retrieve(criteria);
    }

    public DataResult<LocationField> retrieveVisibleLocationFieldsAndUsedOnEditLocation() {
        Criteria criteria = new Criteria("showOnEdit", true);
        return this.retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(LocationField model) {
        // fieldId is the only key here, so two models with the same fieldId produce the same
        // criteria whatever their flags or value.
        return new Criteria("fieldId", model.getFieldId());
    }

    @Override
    public LocationField readFromCursor(Cursor cursor) {
        LocationField field = new LocationField();
        field.setFieldId(cursor.getInt(cursor.getColumnIndexOrThrow("fieldId")));
        // The visible column backs the showOnView property, and any stored value other than 1,
        // including 0, reads as false.
        field.setShowOnView(cursor.getInt(cursor.getColumnIndexOrThrow("visible")) == 1);
        field.setShowOnEdit(cursor.getInt(cursor.getColumnIndexOrThrow("showOnEdit")) == 1);
        field.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
        field.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
        field.setExhibitionIndex(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionIndex")));
        return field;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(LocationField model, ContentValues contentValues) {
        contentValues.put("fieldId", model.getFieldId());
        contentValues.put("visible", model.isShowOnView());
        contentValues.put("showOnEdit", model.isShowOnEdit());
        contentValues.put("mandatory", model.isMandatory());
        contentValues.put("value", model.getValue());
        contentValues.put("exhibitionIndex", model.getExhibitionIndex());
    }
}

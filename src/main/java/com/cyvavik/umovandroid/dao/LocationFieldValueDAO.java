/*
 * Stores the selectable values of a location field in LOCATIONFIELDVALUE, with each row linking a
 * fieldId to a valueId and a display text. Reads and writes map the three columns one to one, and
 * lookups by field return the values ordered by their description.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationFieldValue;

public class LocationFieldValueDAO extends DAO<LocationFieldValue> {
    public LocationFieldValueDAO(Context context) {
        super("LOCATIONFIELDVALUE", context);
    }


    @Override
    public String[] getOrderByCollumnNames() {
        // This is the sorting key for results, so values come back in the text order of
        // valueDescription rather than in insertion order.
        return new String[]{"valueDescription"};
    }

    public DataResult<LocationFieldValue> retrieveByLocationFieldId(int fieldId) {
        // All values of one field share its fieldId, so this returns that field's whole option
        // list; for example, it returns every row with fieldId 12.
        Criteria criteria = new Criteria("fieldId", fieldId);
        return this.retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(LocationFieldValue model) {
        return new Criteria("fieldId", Long.valueOf(model.getFieldId()));
    }

    @Override
    public LocationFieldValue readFromCursor(Cursor cursor) {
        LocationFieldValue fieldValue = new LocationFieldValue();
        fieldValue.setFieldId(cursor.getInt(cursor.getColumnIndexOrThrow("fieldId")));
        fieldValue.setValueId(cursor.getString(cursor.getColumnIndexOrThrow("valueId")));
        fieldValue.setValueDescription(cursor.getString(cursor.getColumnIndexOrThrow("valueDescription")));
        return fieldValue;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(LocationFieldValue model, ContentValues contentValues) {
        contentValues.put("fieldId", Long.valueOf(model.getFieldId()));
        contentValues.put("valueId", model.getValueId());
        contentValues.put("valueDescription", model.getValueDescription());
    }
}

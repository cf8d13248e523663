/*
 * Persists location types, each an id with a description, in the LOCATIONTYPE table, and maps both
 * columns straight through in readFromCursor and setContentValuesToCreateOrUpdate.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.LocationType;

public class LocationTypeDAO extends DAO<LocationType>{
    public LocationTypeDAO(Context context) {
        super("LOCATIONTYPE", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(LocationType model) {
        // The criteria ignores description, so only the id decides which row a model refers to.
        return new Criteria("id", model.getId());
    }

    @Override
    public LocationType readFromCursor(Cursor cursor) {
        LocationType locationType = new LocationType();
        locationType.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        locationType.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        return locationType;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(LocationType model, ContentValues contentValues) {
        contentValues.put("id", model.getId());
        contentValues.put("description", model.getDescription());
    }

}

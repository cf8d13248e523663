/*
 * Keeps the LOCATIONITEM link rows that tie an item to a location, each row with its own id.
 * Lookups and deletes build Criteria on locationId and itemId, the presence check counts rows with
 * raw SQL, and id is the key used for compare.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationItem;

public class LocationItemDAO extends DAO<LocationItem> {
    public LocationItemDAO(Context context) {
        super("LOCATIONITEM", context);
    }

    public DataResult<LocationItem> deleteByLocationId(long locationId) {
        Criteria criteria = new Criteria("locationId", locationId);
        return this.delete(criteria);
    }

    /**
     * Returns the id of the first matching link row, or 0 when no row pairs the two ids, so
     * callers must read 0 as not found.
     */
    public long getIdByLocationAndItem(long locationId, long itemId) {
        Criteria criteria = new Criteria("locationId", locationId).and("itemId", itemId);
        LocationItem item = this.retrieve(criteria).getFirstElementFromQueryResult();

        if (item == null)
            return 0;
        else
            return item.getId();
    }

    public boolean hasItemsOnLocation(long locationId) {
        // SQLite matches table names without regard to case, so LocationItem names the same table
        // as LOCATIONITEM, and the long id is concatenated into the statement as a number.
        String sql = "select count(1) from LocationItem where locationId = " + locationId;
        return this.getRecordsCountBySQL(sql) > 0;
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(LocationItem model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public LocationItem readFromCursor(Cursor cursor) {
        LocationItem item = new LocationItem();
        item.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        item.setLocationId(cursor.getLong(cursor.getColumnIndexOrThrow("locationId")));
        item.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        return item;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(LocationItem model, ContentValues contentValues) {
        contentValues.put("id", model.getId());
        contentValues.put("locationId", model.getLocationId());
        contentValues.put("itemId", model.getItemId());
    }
}

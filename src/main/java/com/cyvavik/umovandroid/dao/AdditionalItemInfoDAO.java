/*
 * Maps additional item info rows between the ADDITIONALITEMINFO table and AdditionalItemInfo
 * models, and tells whether any row exists for a location and section pair.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.AdditionalItemInfo;

public class AdditionalItemInfoDAO extends DAO<AdditionalItemInfo> {

    public AdditionalItemInfoDAO(Context context) {
        super("ADDITIONALITEMINFO", context);
    }

    /**
     * Needs both locationId and sectionId to match. itemId is not checked, so any item in that
     * section counts.
     */
    public boolean hasAdditionalItemInfoByLocationAndSection(long locationId, long sectionId) {
        Criteria criteria = new Criteria("locationId", locationId)
                .and("sectionId", sectionId);

        return (getRecordsCount(criteria) > 0);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(AdditionalItemInfo model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public AdditionalItemInfo readFromCursor(Cursor cursor) {
        AdditionalItemInfo additionalItemInfo = new AdditionalItemInfo();

        additionalItemInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        additionalItemInfo.setLocationId(cursor.getLong(cursor.getColumnIndexOrThrow("locationId")));
        additionalItemInfo.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
        additionalItemInfo.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        additionalItemInfo.setInfo(cursor.getString(cursor.getColumnIndexOrThrow("info")));

        return additionalItemInfo;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(AdditionalItemInfo model, ContentValues values) {
        // Unlike ActivityTypeDAO and AgentDAO, this writes id even when it is 0, so a model with
        // id 0 goes into the values with id 0.
        values.put("id", model.getId());
        values.put("locationId", model.getLocationId());
        values.put("sectionId", model.getSectionId());
        values.put("itemId", model.getItemId());
        values.put("info", model.getInfo());
    }
}

/*
 * Persists RetroalimentationRollback records and finds or removes them by how far a cancellation
 * reaches. readFromCursor and setContentValuesToCreateOrUpdate map the same ten columns in both
 * directions. They turn the entity type into its integer identifier and back through
 * CustomFieldEntityType. The query helpers narrow by activity historical id, then section, then
 * item and grouping duplicate item, each chaining and() onto one Criteria. A caller cancelling a
 * section therefore gets only that section's rows of the given historical record.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.RetroalimentationRollback;

/**
 * Maps RETROALIMENTATIONROLLBACK, the values a retroalimentation replaced, kept so that they can be
 * restored when the item, section or activity is cancelled.
 */
public class RetroalimentationRollbackDAO extends DAO<RetroalimentationRollback> {

    public RetroalimentationRollbackDAO(Context context) {
        super("RETROALIMENTATIONROLLBACK", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(RetroalimentationRollback model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public RetroalimentationRollback readFromCursor(Cursor cursor) {
        RetroalimentationRollback model = new RetroalimentationRollback();

        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        // The stored integer becomes the enum again through parseByIdentifier, the inverse of the
        // getIdentifier call used when writing.
        model.setEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("entityType"))));
        model.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("recordId")));
        model.setCustomFieldId(cursor.getLong(cursor.getColumnIndexOrThrow("customFieldId")));
        model.setReverseOperator(cursor.getString(cursor.getColumnIndexOrThrow("reverseOperator")));
        model.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
        model.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
        model.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
        model.setGroupingDuplicateItemId(cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItemId")));
        model.setSectionFieldValue(cursor.getString(cursor.getColumnIndexOrThrow("sectionFieldValue")));

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(RetroalimentationRollback model, ContentValues values) {
        // An id of 0 counts as unset and is left out, so the table assigns it.
        if (model.getId() != 0) {
            values.put("id", model.getId());
        }
        // getEntityType must be non-null here, since its identifier is read without a check.
        values.put("entityType", model.getEntityType().getIdentifier());
        values.put("recordId", model.getRecordId());
        values.put("customFieldId", model.getCustomFieldId());
        values.put("reverseOperator", model.getReverseOperator());
        values.put("activityHistoricalId", model.getActivityHistoricalId());
        values.put("sectionId", model.getSectionId());
        values.put("itemId", model.getItemId());
        values.put("groupingDuplicateItemId", model.getGroupingDuplicateItemId());
        values.put("sectionFieldValue", model.getSectionFieldValue());
    }

    /**
     * All rollback rows of one activity historical record, whatever their section or item.
     */
    public DataResult<RetroalimentationRollback> retrieveByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
    }

    /**
     * All four ids must match, so an item repeated under grouping duplication keeps separate
     * rollback rows per duplicate: item 7 with groupingDuplicateItemId 2 does not return the rows
     * saved for duplicate 3.
     */
    public DataResult<RetroalimentationRollback> retrieveByActivityHistoricalSectionItemAndGroupingDuplicatedItem(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicateItemId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId).and("itemId", itemId).and("groupingDuplicateItemId", groupingDuplicateItemId));
    }

    /**
     * Removes every rollback row of the historical record; with the section-level delete below, it
     * mirrors the first two retrieve helpers above.
     */
    public DataResult<RetroalimentationRollback> deleteByActivityHistorical(long activityHistoricalId) {
        return delete(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Rows of other sections of the same historical record stay in place.
     */
    public DataResult<RetroalimentationRollback> deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        return delete(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
    }
}

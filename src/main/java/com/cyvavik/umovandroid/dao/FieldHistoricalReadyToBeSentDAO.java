/*
 * Stores field answers waiting to be uploaded in the FIELDHISTORICALREADYTOBESENT table. Each
 * FieldHistorical becomes ContentValues on write and is rebuilt from a Cursor on read. Lookups
 * narrow rows by activity historical, section, item, field and duplicate grouping, each built as a
 * Criteria and passed to the inherited retrieve, delete or getRecordsCount. Sending runs in steps:
 * thereAreFieldHistoricals checks for pending rows, retrieveFromLastFieldHistoricalId reads a
 * batch above the last sent id, and deleteSentHistoricals removes the ids that were sent.
 * getDistinctByItemIdAndGroupingDuplicatedId is the only query here written as raw SQL.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

public class FieldHistoricalReadyToBeSentDAO extends DAO<FieldHistorical> {

	public FieldHistoricalReadyToBeSentDAO(Context context) {
		super("FIELDHISTORICALREADYTOBESENT", context);
	}

    /**
     * No default criteria is supplied for comparing a value with stored rows, so every lookup in
     * this class uses the explicit criteria of its own method.
     */
    @Override
    public Criteria getDefaultCriteriaToCompare(FieldHistorical value) {
        return null;
    }

    /**
     * All four keys must match, groupingDuplicateItem included. The same field of the same item in
     * duplicated groupings 0 and 1 is therefore returned separately, one grouping per call.
     */
    public DataResult<FieldHistorical> retrieveBySectionIdItemIdAndFieldId(long sectionId, long itemId, long fieldId, long groupingDuplicatedId) {
		Criteria criteria = new Criteria("sectionId", sectionId)
                .and("itemId", itemId)
				.and("fieldId", fieldId)
                .and("groupingDuplicateItem", groupingDuplicatedId);

		return retrieve(criteria);
	}

    /**
     * Only fields flagged fieldShowAtCheckData are returned. The itemGroupId argument is compared
     * with the groupingDuplicateItem column, not with the itemGroupId column.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsToShowOnConference(long activityHistoricalId, long sectionId, long itemId, long itemGroupId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId)
                .and("sectionId", sectionId)
                .and("itemId", itemId)
                .and("fieldShowAtCheckData", true)
                .and("groupingDuplicateItem", itemGroupId);

        return retrieve(criteria);
    }

    ////////////////////////////////////////////////////////////
    // Operations used in order to send field historicals
    ////////////////////////////////////////////////////////////

	public boolean thereAreFieldHistoricals(long activityHistoricalId) {
		// Counts the rows of one activity historical. For example, three queued rows give 3 > 0 =
		// true, and none gives false.
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
		return getRecordsCount(criteria) > 0;
	}

	public DataResult<FieldHistorical> retrieveByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
		Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId);
		return retrieve(criteria);
	}

    /**
     * Removes every queued field of the activity historical, whatever its section or item.
     */
    public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistorical) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistorical);

        return delete(criteria);
    }

    /**
     * lastSentFieldHistorical must not be null, because only its id is read. Rows with a larger id
     * are the ones not yet sent.
     */
    public DataResult<FieldHistorical> retrieveFromLastFieldHistoricalId(FieldHistorical lastSentFieldHistorical) {
        Criteria criteriaHaventSentYet = new Criteria("id", ">", lastSentFieldHistorical.getId());

        // The batch is capped by getDefaultLimit, which is 1000 for this table.
        return retrieve(criteriaHaventSentYet, getDefaultLimit());
    }

    public DataResult<FieldHistorical> deleteSentHistoricals(List<Long> historicalsIdsAlreadySent) {
        // Deletes by an IN list of ids. For example, [3, 8] removes rows 3 and 8 and leaves every
        // other queued row for a later batch.
        Criteria criteria = new Criteria("id", "IN", historicalsIdsAlreadySent);

        return delete(criteria);
    }

    public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId) {
        ArrayList<ItemIdAndGroupingDuplicatedItem> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Both ids are long values joined into the SQL text. DISTINCT collapses repeated
            // pairs: rows (5,0), (5,0), (5,1), (7,0) give three pairs.
            String sql = "select distinct itemId, groupingDuplicateItem from FIELDHISTORICALREADYTOBESENT where activityHistoricalId = " + activityHistoricalId + " and sectionId = " + sectionId;
            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(sql, null);
            // moveToFirst returns false on an empty result, so no pair is built and the list stays
            // empty.
            if (cursor.moveToFirst()) {
                do {
                    ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedIdPair = new ItemIdAndGroupingDuplicatedItem();
                    itemIdAndGroupingDuplicatedIdPair.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
                    itemIdAndGroupingDuplicatedIdPair.setGroupingDuplicatedItem(cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItem")));
                    result.add(itemIdAndGroupingDuplicatedIdPair);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        } finally {
            // Runs on success and on failure, so the cursor is handed back in both cases.
            closeCursor(cursor);
        }
        return result;
    }

	@Override
	public void setContentValuesToCreateOrUpdate(FieldHistorical value, ContentValues contentValues) {
		// The id is written as it is, so the queued row keeps the id carried by the
		// FieldHistorical object.
		contentValues.put("id", value.getId());
		contentValues.put("activityHistoricalId", value.getActivityHistoricalId());
		contentValues.put("sectionId", value.getSectionId());
		contentValues.put("fieldId", value.getFieldId());
		contentValues.put("itemId", value.getItemId());
		contentValues.put("value", value.getValue());
		// The external value is stored in the listValue column, and readFromCursor reads it back
		// into setExternalValue.
		contentValues.put("listValue", value.getExternalValue());
		contentValues.put("listIndexesValue", value.getListIndexesValue());
		contentValues.put("lastValueSettedByValueExpressions", value.getLastValueSettedByValueExpressions());
		contentValues.put("mediaIdentifier", value.getMediaIdentifier());
		// Boolean values are stored by SQLite as 1 or 0, which readFromCursor turns back into
		// booleans with == 1.
		contentValues.put("mediaAnswer", value.isMediaAnswer());
		contentValues.put("itemDescription", value.getItemDescription());
		contentValues.put("itemAlternativeId", value.getItemAlternativeId());
		contentValues.put("sectionDescription", value.getSectionDescription());
		contentValues.put("sectionAlternativeId", value.getSectionAlternativeId());
		contentValues.put("fieldDescription", value.getFieldDescription());
		contentValues.put("fieldFieldType", value.getFieldType());
		contentValues.put("fieldVisible", value.isFieldVisible());
		contentValues.put("fieldShowAtCheckData", value.isFieldShowAtCheckData());
		contentValues.put("syncCounter", value.getSyncCounter());
		contentValues.put("fieldAlternativeId", value.getFieldAlternativeId());
		contentValues.put("lastModificationTimestamp", value.getLastModificationTimestamp());
		contentValues.put("mustSaveHistorical", value.isMustSaveHistorical());
		contentValues.put("itemGroupId", value.getItemGroupId());
		contentValues.put("jsonValue", value.getJsonValue());
		// Only the identifier of FieldSingleValue is stored, so getFieldSingleValue must not be
		// null here. readFromCursor turns it back with parseByIdentifier.
		contentValues.put("fieldFieldUnique", value.getFieldSingleValue().getIdentifier());
		contentValues.put("multimediaType", value.getSubType());
		contentValues.put("fieldShowAtItemsList", value.isFieldShowAtItemsList());
		contentValues.put("fieldListType", value.getFieldListType());
        contentValues.put("groupingDuplicateItem", value.getGroupingDuplicateItem());
        contentValues.put("formattedListElementsWithAnswer", value.getFormattedListElementsWithAnswer());
        contentValues.put("applyMask", value.getApplyMask());
        contentValues.put("masterGroupId", value.getMasterGroupId());
        contentValues.put("sectionAllowsMultipleSameItemExecutions", value.isSectionAllowsMultipleSameItemExecutions());
        contentValues.put("dateTimeOnInsertOrUpdateItem", value.getDateTimeOnInsertOrUpdateItem());
	}

	@Override
	public FieldHistorical readFromCursor(Cursor cursor) {
		// Column names must match those written in setContentValuesToCreateOrUpdate.
		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// cursor.
		FieldHistorical fieldHistorical = new FieldHistorical();
		fieldHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		fieldHistorical.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
		fieldHistorical.setSectionId(cursor.getLong(cursor.getColumnIndexOrThrow("sectionId")));
		fieldHistorical.setFieldId(cursor.getLong(cursor.getColumnIndexOrThrow("fieldId")));
		fieldHistorical.setItemId(cursor.getLong(cursor.getColumnIndexOrThrow("itemId")));
		fieldHistorical.setValue(cursor.getString(cursor.getColumnIndexOrThrow("value")));
		fieldHistorical.setListIndexesValue(cursor.getString(cursor.getColumnIndexOrThrow("listIndexesValue")));
		fieldHistorical.setExternalValue(cursor.getString(cursor.getColumnIndexOrThrow("listValue")));
		fieldHistorical.setLastValueSettedByValueExpressions(cursor.getString(cursor.getColumnIndexOrThrow("lastValueSettedByValueExpressions")));
		fieldHistorical.setMediaIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("mediaIdentifier")));
		// Any stored value other than 1 reads as false.
		fieldHistorical.setMediaAnswer(cursor.getInt(cursor.getColumnIndexOrThrow("mediaAnswer")) == 1);
		fieldHistorical.setItemDescription(cursor.getString(cursor.getColumnIndexOrThrow("itemDescription")));
		fieldHistorical.setItemAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("itemAlternativeId")));
		fieldHistorical.setSectionDescription(cursor.getString(cursor.getColumnIndexOrThrow("sectionDescription")));
		fieldHistorical.setSectionAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("sectionAlternativeId")));
		fieldHistorical.setFieldDescription(cursor.getString(cursor.getColumnIndexOrThrow("fieldDescription")));
		fieldHistorical.setFieldType(cursor.getString(cursor.getColumnIndexOrThrow("fieldFieldType")));
		fieldHistorical.setFieldAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("fieldAlternativeId")));
		fieldHistorical.setFieldVisible(cursor.getInt(cursor.getColumnIndexOrThrow("fieldVisible")) == 1);
		fieldHistorical.setFieldShowAtCheckData(cursor.getInt(cursor.getColumnIndexOrThrow("fieldShowAtCheckData")) == 1);
		fieldHistorical.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
		fieldHistorical.setLastModificationTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow("lastModificationTimestamp")));
		fieldHistorical.setMustSaveHistorical(cursor.getInt(cursor.getColumnIndexOrThrow("mustSaveHistorical")) == 1);
		fieldHistorical.setItemGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("itemGroupId")));
		fieldHistorical.setJsonValue(cursor.getString(cursor.getColumnIndexOrThrow("jsonValue")));
		fieldHistorical.setFieldSingleValue(FieldSingleValue.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("fieldFieldUnique" ))));
		fieldHistorical.setSubType(cursor.getString(cursor.getColumnIndexOrThrow("multimediaType")));
		fieldHistorical.setFieldShowAtItemsList(cursor.getInt(cursor.getColumnIndexOrThrow("fieldShowAtItemsList")) == 1);
		fieldHistorical.setFieldListType(cursor.getString(cursor.getColumnIndexOrThrow("fieldListType")));
		fieldHistorical.setGroupingDuplicateItem(cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItem")));
        fieldHistorical.setFormattedListElementsWithAnswer(cursor.getString(cursor.getColumnIndexOrThrow("formattedListElementsWithAnswer")));
        fieldHistorical.setApplyMask(cursor.getInt(cursor.getColumnIndexOrThrow("applyMask")));
        fieldHistorical.setMasterGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("masterGroupId")));
        fieldHistorical.setSectionAllowsMultipleSameItemExecutions(cursor.getInt(cursor.getColumnIndexOrThrow("sectionAllowsMultipleSameItemExecutions")) == 1);
        fieldHistorical.setDateTimeOnInsertOrUpdateItem(cursor.getLong(cursor.getColumnIndexOrThrow("dateTimeOnInsertOrUpdateItem")));

		return fieldHistorical;
	}

	@Override
	public int getDefaultLimit() {
		// This cap applies to the batches read by retrieveFromLastFieldHistoricalId.
		return 1000;
	}

	@Override
	public String[] getOrderByCollumnNames() {
		// Supplies id as the ordering column to the base class, the same column the send batches
		// compare against.
		return new String[]{"id"};
	}

}

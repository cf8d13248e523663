/*
 * Maps FieldHistorical entities to rows of the FIELDHISTORICAL SQLite table and back, and provides
 * the lookups, counts, bulk updates and deletes run on those rows. Writes go through
 * setContentValuesToCreateOrUpdate and reads through readFromCursor, which needs every column of
 * the table. Queries that select only some columns therefore walk their cursors by hand. In
 * practice a row is identified by activity historical, section, field, item and
 * groupingDuplicateItem, and createOrUpdate uses that combination to choose between insert and
 * update. The DAO registers itself as its own deletion listener, and its afterDelete removes the
 * media historical referenced by each deleted media answer.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cyvavik.umovandroid.dao.listener.DeletionListener;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.type.FieldSingleValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the table mapper and the DeletionListener for its own rows, so the cleanup logic
 * for deleted answers lives next to the queries that delete them.
 */
public class FieldHistoricalDAO extends DAO<FieldHistorical> implements DeletionListener<FieldHistorical> {

    /**
     * Takes the Android Context that the base DAO uses for database access and that afterDelete
     * uses to build a MediaHistoricalService.
     */
    public FieldHistoricalDAO(Context context) {
        // Binds this DAO to the FIELDHISTORICAL table; the raw SQL strings below spell that table
        // name out again, so a rename has to change both places.
        super("FIELDHISTORICAL", context);
        // Registers this instance as the listener, so the before/after hooks at the end of the
        // class are the ones attached to deletes issued through delete(criteria).
        setDeletionListener(this);
    }

    @Override
    public void setContentValuesToCreateOrUpdate(FieldHistorical fieldHistorical, ContentValues contentValues) {

        // An id of 0 is treated as "not yet stored", so the id column is left out of the values
        // and the stored row's id is not overwritten with 0 on update.
        if (fieldHistorical.getId() != 0) {
            contentValues.put("id", fieldHistorical.getId());
        }

        contentValues.put("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
        contentValues.put("sectionId", fieldHistorical.getSectionId());
        contentValues.put("fieldId", fieldHistorical.getFieldId());
        contentValues.put("itemId", fieldHistorical.getItemId());
        contentValues.put("value", fieldHistorical.getValue());
        // The entity's external value is stored in the column named listValue, and readFromCursor
        // reads it back from that same column.
        contentValues.put("listValue", fieldHistorical.getExternalValue());
        contentValues.put("listIndexesValue", fieldHistorical.getListIndexesValue());
        contentValues.put("lastValueSettedByValueExpressions", fieldHistorical.getLastValueSettedByValueExpressions());
        contentValues.put("mediaIdentifier", fieldHistorical.getMediaIdentifier());
        // Boolean properties are put as Booleans, which SQLite stores as 1 or 0; readFromCursor
        // turns them back into booleans by comparing the integer to 1.
        contentValues.put("mediaAnswer", fieldHistorical.isMediaAnswer());
        contentValues.put("itemDescription", fieldHistorical.getItemDescription());
        contentValues.put("itemAlternativeId", fieldHistorical.getItemAlternativeId());
        contentValues.put("sectionDescription", fieldHistorical.getSectionDescription());
        contentValues.put("sectionAlternativeId", fieldHistorical.getSectionAlternativeId());
        contentValues.put("fieldDescription", fieldHistorical.getFieldDescription());
        contentValues.put("fieldFieldType", fieldHistorical.getFieldType());
        contentValues.put("fieldVisible", fieldHistorical.isFieldVisible());
        contentValues.put("fieldShowAtCheckData", fieldHistorical.isFieldShowAtCheckData());
        contentValues.put("syncCounter", fieldHistorical.getSyncCounter());
        contentValues.put("fieldAlternativeId", fieldHistorical.getFieldAlternativeId());
        contentValues.put("lastModificationTimestamp", fieldHistorical.getLastModificationTimestamp());
        contentValues.put("mustSaveHistorical", fieldHistorical.isMustSaveHistorical());
        contentValues.put("itemGroupId", fieldHistorical.getItemGroupId());
        contentValues.put("jsonValue", fieldHistorical.getJsonValue());
        // Stores only the numeric identifier of the FieldSingleValue, which readFromCursor turns
        // back with parseByIdentifier. A null FieldSingleValue would throw here, so the entity
        // must have one set before it is saved.
        contentValues.put("fieldFieldUnique", fieldHistorical.getFieldSingleValue().getIdentifier());
        contentValues.put("multimediaType", fieldHistorical.getSubType());
        contentValues.put("fieldShowAtItemsList", fieldHistorical.isFieldShowAtItemsList());
        contentValues.put("fieldListType", fieldHistorical.getFieldListType());
        contentValues.put("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());
        contentValues.put("formattedListElementsWithAnswer", fieldHistorical.getFormattedListElementsWithAnswer());
        contentValues.put("exhibitionOrderSection", fieldHistorical.getExhibitionOrderSection());
        contentValues.put("customEntityId", fieldHistorical.getCustomEntityId());
        contentValues.put("applyMask", fieldHistorical.getApplyMask());
        contentValues.put("masterGroupId", fieldHistorical.getMasterGroupId());
        contentValues.put("sectionAllowsMultipleSameItemExecutions", fieldHistorical.isSectionAllowsMultipleSameItemExecutions());
        contentValues.put("dateTimeOnInsertOrUpdateItem", fieldHistorical.getDateTimeOnInsertOrUpdateItem());
        contentValues.put("fieldDecimalSize", fieldHistorical.getFieldDecimalSize());
        contentValues.put("fieldFinancialSymbol", fieldHistorical.getFieldFinancialSymbol());
        contentValues.put("exhibitionOrderField", fieldHistorical.getExhibitionOrderField());
        contentValues.put("dataFromManagementPanelDownload", fieldHistorical.isDataFromManagementPanelDownload());
        contentValues.put("qrCodeImageType", fieldHistorical.isQrCodeImageType());
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(FieldHistorical entity) {
        // Entities are matched to stored rows by id alone. createOrUpdate below builds its own
        // five-column criterion instead of this one.
        return new Criteria("id", entity.getId());
    }

    @Override
    public FieldHistorical readFromCursor(Cursor cursor) {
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
        // Any stored value other than 1, including 0, reads back as false.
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
        // Rebuilds the enum-like value from the identifier written by
        // setContentValuesToCreateOrUpdate.
        fieldHistorical.setFieldSingleValue(FieldSingleValue.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("fieldFieldUnique"))));
        fieldHistorical.setSubType(cursor.getString(cursor.getColumnIndexOrThrow("multimediaType")));
        fieldHistorical.setFieldShowAtItemsList(cursor.getInt(cursor.getColumnIndexOrThrow("fieldShowAtItemsList")) == 1);
        fieldHistorical.setFieldListType(cursor.getString(cursor.getColumnIndexOrThrow("fieldListType")));
        fieldHistorical.setGroupingDuplicateItem(cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItem")));
        fieldHistorical.setFormattedListElementsWithAnswer(cursor.getString(cursor.getColumnIndexOrThrow("formattedListElementsWithAnswer")));
        fieldHistorical.setExhibitionOrderSection(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrderSection")));
        fieldHistorical.setCustomEntityId(cursor.getLong(cursor.getColumnIndexOrThrow("customEntityId")));
        fieldHistorical.setApplyMask(cursor.getInt(cursor.getColumnIndexOrThrow("applyMask")));
        // masterGroupId is read with getInt, while most other id columns here are read with
        // getLong.
        fieldHistorical.setMasterGroupId(cursor.getInt(cursor.getColumnIndexOrThrow("masterGroupId")));
        fieldHistorical.setSectionAllowsMultipleSameItemExecutions(cursor.getInt(cursor.getColumnIndexOrThrow("sectionAllowsMultipleSameItemExecutions")) == 1);
        fieldHistorical.setDateTimeOnInsertOrUpdateItem(cursor.getLong(cursor.getColumnIndexOrThrow("dateTimeOnInsertOrUpdateItem")));
        fieldHistorical.setFieldDecimalSize(cursor.getInt(cursor.getColumnIndexOrThrow("fieldDecimalSize")));
        fieldHistorical.setFieldFinancialSymbol(cursor.getString(cursor.getColumnIndexOrThrow("fieldFinancialSymbol")));
        fieldHistorical.setExhibitionOrderField(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrderField")));
        fieldHistorical.setDataFromManagementPanelDownload(cursor.getInt(cursor.getColumnIndexOrThrow("dataFromManagementPanelDownload")) == 1);
        fieldHistorical.setQrCodeImageType(cursor.getInt(cursor.getColumnIndexOrThrow("qrCodeImageType")) == 1);

        return fieldHistorical;
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Orders by the id column.
        return new String[]{"id"};
    }

    /**
     * Returns every row of one activity historical.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Builds the same single-column filter as retrieveFieldHistoricalsByActivityHistorical, so the
     * two return the same rows.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    /**
     * Narrows an activity historical to one field; a field answered for several items or groupings
     * yields one row per item/grouping.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistoricalAndField(long activityHistoricalId, long fieldId) {
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("fieldId", fieldId));
    }

    /**
     * Uses raw SQL so the result is sorted by exhibitionOrderSection; rows whose sections share
     * the same order value come back in an order SQL does not fix.
     */
    public DataResult<FieldHistorical> retrieveByActivityHistoricalWithOrderByExhibitionOrderSection(long activityHistoricalId) {
        // The id is a long concatenated into the SQL, so it always renders as a plain number.
        String sql = "select * from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId + " order by exhibitionOrderSection";
        return doQueryBySQL(sql);
    }

    /**
     * Filters by section only, across all activity historicals.
     */
    public DataResult<FieldHistorical> retrieveBySection(long sectionId) {
        return retrieve(new Criteria("sectionId", sectionId));
    }

    /**
     * Counts the records of a section in an activity historical
     */
    public int getRecordsCountBySectionAndActivityHistorical(long sectionId, long activityHistoricalId) {
        // Both conditions are added to the same Criteria, so the count covers rows matching
        // section and activity historical together.
        Criteria criteria = new Criteria("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        return getRecordsCount(criteria);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndActivityHistoricalId(long sectionId, long activityHistoricalId) {
        // Same filter as getRecordsCountBySectionAndActivityHistorical, but returns the rows
        // themselves rather than their number.
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId));
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(long activityHistoricalId, long fieldId, long itemId, long groupingDuplicateItem) {
        // Identifies one answer to one field for one execution of an item; the section is not part
        // of the filter.
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId).
                and("fieldId", fieldId).
                and("itemId", itemId).
                and("groupingDuplicateItem", groupingDuplicateItem));
    }

    public DataResult<FieldHistorical> retrieveBySectionItemAndFieldAlternativeId(long activityHistoricalId, long sectionId, long itemId,
                                                                                  long groupingDuplicateItem, String fieldAlternativeId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        criteria.and("fieldAlternativeId", fieldAlternativeId);
        return retrieve(criteria);
    }

    public FieldHistorical retrieveAnyFieldHistoricalByActivityHistoricalIdAndSectionFieldId(long activityHistoricalId, long fieldId) {
        // "limit 1" with no order by returns whichever matching row SQLite yields first, so
        // callers should only rely on the columns that all matching rows share.
        String sql = "select * from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId +
                " AND fieldId = " + fieldId + " limit 1";
        // Reduces the one-row result to a single entity.
        return doQueryBySQL(sql).getFirstElementFromQueryResult();
    }

    /**
     * Lists each distinct (itemId, groupingDuplicateItem) pair recorded for an activity
     * historical. That is one entry per item execution, sorted by item and then by grouping.
     */
    public List<ItemIdAndGroupingDuplicatedItem> retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(long activityHistoricalId) {
        List<ItemIdAndGroupingDuplicatedItem> itemsIdsAndGroupingDuplicateItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select distinct itemId, groupingDuplicateItem from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId +
                    " order by itemId, groupingDuplicateItem";
            // The result has only two columns, so readFromCursor cannot be used and the pairs are
            // read by column name here.
            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(query,
                    null);
            // moveToFirst returns false on an empty result, so an activity historical with no rows
            // yields an empty list rather than an error.
            if (cursor.moveToFirst()) {
                do {
                    ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
                    long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("itemId"));
                    itemIdAndGroupingDuplicatedItem.setItemId(itemId);
                    long groupingDuplicateItem = cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItem"));
                    itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(groupingDuplicateItem);
                    itemsIdsAndGroupingDuplicateItems.add(itemIdAndGroupingDuplicatedItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, and the pairs collected before it are still
            // returned, so an error and a missing execution look alike to callers.
            Log.e("uMov", e.toString());
        } finally {
            // Runs on success and on failure, so the cursor is released in both cases.
            closeCursor(cursor);
        }
        return itemsIdsAndGroupingDuplicateItems;
    }

    /**
     * Same pair extraction as the method above, restricted to one section. It is ordered by the
     * row id column instead of by the pair values.
     */
    public List<ItemIdAndGroupingDuplicatedItem> getDistinctByItemIdAndGroupingDuplicatedId(long activityHistoricalId, long sectionId) {
        List<ItemIdAndGroupingDuplicatedItem> itemsIdsAndGroupingDuplicateItems = new ArrayList<>();
        Cursor cursor = null;
        try {
            String query = "select distinct itemId, groupingDuplicateItem from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId +
                    " and sectionId = " + sectionId +
                    " order by FIELDHISTORICAL.id";
            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(query,
                    null);
            if (cursor.moveToFirst()) {
                do {
                    ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
                    long itemId = cursor.getLong(cursor.getColumnIndexOrThrow("itemId"));
                    itemIdAndGroupingDuplicatedItem.setItemId(itemId);
                    long groupingDuplicateItem = cursor.getLong(cursor.getColumnIndexOrThrow("groupingDuplicateItem"));
                    itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(groupingDuplicateItem);
                    itemsIdsAndGroupingDuplicateItems.add(itemIdAndGroupingDuplicatedItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // As above, errors are only logged, and a partly filled list is returned.
            Log.e("uMov", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return itemsIdsAndGroupingDuplicateItems;
    }

    /**
     * Selects every field answer of one item execution inside one section of an activity
     * historical.
     */
    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalIdAndItemIdAndSectionIdAndGroupingDuplicateItem(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicateItem) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        return retrieve(criteria);
    }

    /**
     * Has no activity historical filter, so it matches the same section/item/field/grouping across
     * every activity historical and can return several rows.
     */
    public List<FieldHistorical> retrieveCurrentFieldHistoricalBySectionIdAndItemIdAndFieldId(long sectionId, long itemId, long fieldId, long groupingDuplicateItem) {
        Criteria criteria = new Criteria("sectionId", sectionId);
        criteria.and("itemId", itemId);
        criteria.and("fieldId", fieldId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        return retrieve(criteria).getQueryResult();
    }

    /**
     * Count total of answered fields on current execution
     */
    public int countByActivityHistoricalAndFields(long activityHistoricalId, List<Field> fields) {
        // Turns the fields into a comma-separated id list for the IN clause; for example, fields
        // with ids 3 and 7 produce "fieldId in (3,7)".
        StringUtils strUtils = new StringUtils();
        List<String> fieldsIds = new ArrayList<>(fields.size());
        for (Field field : fields) {
            fieldsIds.add(String.valueOf(field.getId()));
        }

        String fieldDependentsFilter = strUtils.convertListOfStringAsStringWithSeparator(",", fieldsIds);
        // count(1) counts matching rows, so a field answered for several items or groupings is
        // counted once per row rather than once per field.
        return getRecordsCountBySQL("select count(1) from FIELDHISTORICAL " +
                "where FIELDHISTORICAL.activityHistoricalId = " + activityHistoricalId + " " +
                "and FIELDHISTORICAL.fieldId in (" + fieldDependentsFilter + ")");
    }

    /**
     * Count total of answered fields on current execution
     */
    public int countByActivityHistoricalFieldsAndItemExecution(long activityHistoricalId, List<Field> fields, long itemId, long groupingDuplicatedItem) {
        // Same id-list construction as countByActivityHistoricalAndFields, with the count narrowed
        // to one item execution.
        StringUtils strUtils = new StringUtils();
        List<String> fieldsIds = new ArrayList<>(fields.size());
        for (Field field : fields) {
            fieldsIds.add(String.valueOf(field.getId()));
        }

        String fieldDependentsFilter = strUtils.convertListOfStringAsStringWithSeparator(",", fieldsIds);
        // Because item and grouping are fixed here, each listed field contributes at most the
        // number of rows stored for that single execution.
        return getRecordsCountBySQL("select count(1) from FIELDHISTORICAL " +
                "where FIELDHISTORICAL.activityHistoricalId = " + activityHistoricalId + " " +
                "and FIELDHISTORICAL.itemId = " + itemId + " " +
                "and FIELDHISTORICAL.groupingDuplicateItem = " + groupingDuplicatedItem + " " +
                "and FIELDHISTORICAL.fieldId in (" + fieldDependentsFilter + ")");
    }

    public int countByActivityHistoricalIdSectionIdAndItemGroupId(long activityHistoricalId, long sectionId, long itemGroupId) {
        // Counts rows rather than distinct items, so an item with five answered fields in the
        // group adds five.
        return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId)
                .and("sectionId", sectionId)
                .and("itemGroupId", itemGroupId));
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(long activityHistoricalId) {
        // "group by sectionId" with "select *" returns one row per section. The non-grouped
        // columns come from one of that section's rows, so only sectionId and activityHistoricalId
        // are meaningful across the group.
        return doQueryBySQL("select * from FIELDHISTORICAL where activityHistoricalId=" + activityHistoricalId + " group by sectionId");
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndFieldId(long sectionId, long fieldId) {
        // Filters by field and section without an activity historical, so answers from every
        // execution of that section are returned.
        return retrieve(new Criteria("fieldId", fieldId).and("sectionId", sectionId));
    }

    @Override
    public void afterDeleteAll() {

    }

    @Override
    public void beforeDelete(List<FieldHistorical> list) {

    }

    @Override
    public void afterDelete(List<FieldHistorical> list) {
        if (list != null && !list.isEmpty()) {
            // One service instance is built per call and reused for every entity in the list.
            MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());

            for (FieldHistorical fieldHistorical : list) {

                // Only rows flagged as media answers carry a media historical id in their value;
                // all other rows are skipped.
                if (fieldHistorical.isMediaAnswer()) {

                    // the value of a media answer holds the id of its media historical
                    MediaHistorical mediaHistoricalToBeImplemented = new MediaHistorical();
                    // Long.parseLong throws NumberFormatException for a null or non-numeric value,
                    // which ends the loop, so later entities in the list are not processed.
                    mediaHistoricalToBeImplemented.setId(Long.parseLong(fieldHistorical.getValue()));
                    // Looks the media historical up through an entity that carries only that id.
                    DataResult result = mediaHistoricalService.retrieve(mediaHistoricalToBeImplemented);

                    // A failed lookup or an absent record is skipped silently, so a media answer
                    // without a stored media historical does not stop the loop.
                    if (result.isOk()) {
                        MediaHistorical mediaHistorical = (MediaHistorical) result.getFirstElementFromQueryResult();
                        if (mediaHistorical != null) {
                            mediaHistoricalService.delete(mediaHistorical);
                        }
                    }

                }

            }

        }
    }

    @Override
    public void beforeDeleteAll() {

    }

    /**
     * Number of rows stored for one activity historical.
     */
    public int getFieldHistoricalsCountForActivityHistoricalId(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return getRecordsCount(criteria);
    }

    /**
     * Builds the same criterion as getFieldHistoricalsCountForActivityHistoricalId, so both return
     * the same number.
     */
    public int getCountFieldHistoricalByActivityHistorical(long activityHistoricalId) {
        return getRecordsCount(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    public int countDistinctItemByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        // Counts distinct items, so an item executed twice (two groupingDuplicateItem values) in
        // the section still adds one.
        String sql = "select count(distinct itemId) from fieldhistorical where activityHistoricalId = " + activityHistoricalId + " and sectionId = " + sectionId;
        return getRecordsCountBySQL(sql);
    }

    /**
     * Collects the distinct section ids answered in an activity historical, in ascending order.
     */
    public List<Long> retrieveSectionIdsFromFieldHistoricalByActivityHistorical(long activityHistoricalId) {
        List<Long> sectionIds = new ArrayList<>();
        // Only one column is selected, so values are read by position 0 rather than through
        // readFromCursor.
        Cursor cursor = getCursorFromSQL("select distinct sectionId from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId + " order by sectionId");

        try {
            // The null and getCount checks are needed because the do/while reads a row before
            // testing moveToNext; on an empty cursor the first read would fail.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long sectionId = cursor.getLong(0);
                    sectionIds.add(sectionId);
                } while (cursor.moveToNext());
            }
        } finally {
            // The finally block releases the cursor even when reading a row throws; this method
            // has no catch, so that exception still reaches the caller.
            closeCursor(cursor);
        }

        return sectionIds;
    }

    /**
     * Keeps only the answers of the listed items in one section of an activity historical and
     * deletes the rest. It goes through delete(criteria), so afterDelete cleanup applies to the
     * removed rows.
     */
    public void deleteFieldHistoricalNotInItemsIds(long activityHistoricalId, long sectionId, List<Long> itemsIds) {
        delete(new Criteria("activityHistoricalId", activityHistoricalId).and("sectionId", sectionId).and("itemId", "NOT IN", itemsIds));
    }

    /**
     * Distinct item ids of an activity historical, with no order by, so the order of the list is
     * not fixed.
     */
    public List<Long> retrieveItemsIdsByActivityHistorical(long activityHistoricalId) {
        List<Long> itemIds = new ArrayList<>();
        // Single-column result, read by position as in
        // retrieveSectionIdsFromFieldHistoricalByActivityHistorical.
        Cursor cursor = getCursorFromSQL("select distinct itemId from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId);

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long itemId = cursor.getLong(0);
                    itemIds.add(itemId);
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }

        return itemIds;
    }

    public DataResult<FieldHistorical> deleteByActivityHistorical(long activityHistoricalId) {
        // Deletes through delete(criteria), the path to which this DAO is attached as deletion
        // listener.
        return delete(new Criteria("activityHistoricalId", activityHistoricalId));
    }

    public DataResult<FieldHistorical> deleteBySection(long sectionId) {
        // Deletes a section's rows in every activity historical.
        return delete(new Criteria("sectionId", sectionId));
    }

    /**
     * Runs the delete as raw SQL through doQueryBySQL instead of delete(criteria), so this class's
     * afterDelete media cleanup is not invoked from here.
     */
    public DataResult<FieldHistorical> deleteByActivityHistoricalWithoutTriggerDeletionListener(long activityHistoricalId) {
        return doQueryBySQL("delete from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId);
    }

    public DataResult<FieldHistorical> deleteByItemSectionAndActivityHistorical(long itemId, long sectionId, long activityHistoricalId, long groupingDuplicateItem) {
        // Removes every field answer of one item execution within a section of an activity
        // historical.
        Criteria criteria = new Criteria("itemId", itemId);
        criteria.and("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("groupingDuplicateItem", groupingDuplicateItem);
        return delete(criteria);
    }

    public DataResult<FieldHistorical> deleteByFieldItemSectionAndActivityHistorical(long fieldId, Item item, long sectionId, long activityHistoricalId) {
        // The grouping comes from the Item itself, so the same item id in a different execution is
        // left alone.
        Criteria criteria = new Criteria("fieldId", fieldId);
        criteria.and("itemId", item.getId());
        criteria.and("sectionId", sectionId);
        criteria.and("activityHistoricalId", activityHistoricalId);
        criteria.and("groupingDuplicateItem", item.getGroupingDuplicateItemId());
        return delete(criteria);
    }

    public DataResult<FieldHistorical> deleteByFieldItemAndActivityHistorical(FieldHistorical fieldHistorical) {
        // Section is not part of this criterion, so matching rows in any section of the activity
        // historical are deleted too.
        Criteria criteria = new Criteria("activityHistoricalId", fieldHistorical.getActivityHistoricalId());
        criteria.and("fieldId", fieldHistorical.getFieldId());
        criteria.and("itemId", fieldHistorical.getItemId());
        criteria.and("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());
        return delete(criteria);
    }

    public DataResult<FieldHistorical> deleteByActivityHistoricalAndSection(long activityHistoricalId, long sectionId) {
        // Clears a whole section of one activity historical, including every item and grouping in
        // it.
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        return delete(criteria);
    }

    /**
     * Distinct item ids answered within one item group of a section of an activity historical.
     */
    public List<Long> retrieveItemsIdsByActivityHistoricalSectionAndItemGroup(long activityHistoricalId, long sectionId, long itemGroupId) {
        List<Long> itemIds = new ArrayList<>();
        // As in the other single-column queries, the result is read by position because
        // readFromCursor needs all columns.
        Cursor cursor = getCursorFromSQL("select distinct itemId from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId +
                " and sectionId = " + sectionId +
                " and itemGroupId = " + itemGroupId);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    long itemId = cursor.getLong(0);
                    itemIds.add(itemId);
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }

        return itemIds;
    }

    /**
     * Returns the first row found for the item in the section, from any grouping and any field.
     */
    public FieldHistorical retrieveAnyFieldHistoricalByActivityHistoricalSectionAndItem(long activityHistoricalId, long sectionId, long itemId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        return retrieve(criteria).getFirstElementFromQueryResult();
    }

    public boolean thereAreFieldHistoricalsByActivityHistoricalSectionAndItem(long activityHistoricalId, long sectionId, long itemId) {
        // Turns a row count into a presence test; any count above 0 means the item has at least
        // one answer in that section.
        return getRecordsCountBySQL("select count(1) from FIELDHISTORICAL FH where FH.activityHistoricalId = " + activityHistoricalId +
                " and FH.sectionId = " + sectionId +
                " and itemId = " + itemId) > 0;
    }

    public boolean thereAreFieldHistoricalsByActivityHistoricalSectionItemAndItemGroupingExecution(long activityHistoricalId,
                                                                                                   long sectionId, long itemId, long groupingDuplicatedItem) {
        // Same presence test, narrowed to one item execution via groupingDuplicateItem.
        return getRecordsCountBySQL("select count(1) from FIELDHISTORICAL " +
                "where activityHistoricalId = " + activityHistoricalId + " " +
                "and sectionId = " + sectionId + " " +
                "and itemId = " + itemId + " " +
                "and groupingDuplicateItem = " + groupingDuplicatedItem) > 0;
    }

    public boolean hasAtLeastOneFieldHistoricalByItemGroup(long itemGroupId) {
        // Looks across all activity historicals, so an answer in any execution makes this true.
        return getRecordsCount(new Criteria("itemGroupId", itemGroupId)) > 0;
    }

    public void fixDateTimeOnInsertOrUpdateItem(long activityHistoricalId, long sectionId, long itemId) {
        // Sets each matching row's timestamp to the largest timestamp among rows with the same
        // activity historical, section and item. For example, stored values 100, 250 and 180 all
        // become 250. The subquery does not filter by groupingDuplicateItem, so the maximum is
        // taken across all executions of the item.
        String sql = "UPDATE fieldhistorical SET dateTimeOnInsertOrUpdateItem = " +
                "(SELECT MAX(f2.dateTimeOnInsertOrUpdateItem) " +
                "FROM fieldhistorical f2 " +
                "WHERE f2.activityHistoricalId = fieldhistorical.activityHistoricalId " +
                "AND f2.sectionId = fieldhistorical.sectionId " +
                "AND f2.itemId = fieldhistorical.itemId)" +
                "where fieldhistorical.activityHistoricalId = " + activityHistoricalId +
                " and fieldhistorical.sectionId = " + sectionId +
                " and fieldhistorical.itemId = " + itemId;
        doQueryBySQL(sql);
    }

    /**
     * Returns the first row with that field id from any activity historical, or whatever the
     * result gives when none exists.
     */
    public FieldHistorical retrieveByFieldId(long fieldId) {
        return retrieve(new Criteria("fieldId", fieldId)).getFirstElementFromQueryResult();
    }

    public boolean hasAtLeastOneFieldHistoricalByMasterGroup(long masterGroupId) {
        // Presence test over all activity historicals, like
        // hasAtLeastOneFieldHistoricalByItemGroup.
        return getRecordsCount(new Criteria("masterGroupId", masterGroupId)) > 0;
    }

    public void updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String formattedDistance, long activityHistoricalId) {
        // Writes the formatted distance into value for rows of the activity historical whose own
        // fieldId has a value expression equal to '$M{CHECKOUT_DISTANCE}'. The inner select has no
        // FROM, so FIELDHISTORICAL there refers to the row being updated, and the "= 1" test holds
        // only when such an expression exists for that row's field.
        doQueryBySQL("update FIELDHISTORICAL set value = '" + formattedDistance + "' " +
                "\nwhere FIELDHISTORICAL.activityHistoricalId = " + activityHistoricalId + " and" +
                "\n    (select 1 from VALUEEXPRESSION " +
                "\n    where VALUEEXPRESSION.expression = '$M{CHECKOUT_DISTANCE}' and" +
                "\n    VALUEEXPRESSION.fieldId in " +
                "\n        (select FIELDHISTORICAL.fieldId " +
                "\n        where FIELDHISTORICAL.activityHistoricalId = " + activityHistoricalId + ")" +
                "\n    ) = 1");
    }

    public DataResult<FieldHistorical> retrieveByActivityHistoricalIdSectionIdItemGroupIdAndFieldId(long activityHistoricalId, long sectionId,
                                                                                                    long itemGroupId, long fieldId) {
        // The same field can be answered in several item executions of the group, so more than one
        // row may match.
        return retrieve(new Criteria("activityHistoricalId", activityHistoricalId)
                .and("sectionId", sectionId)
                .and("itemGroupId", itemGroupId)
                .and("fieldId", fieldId));
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsFromActivityHistoricalAndItemAndSectionDistinctGroupingDuplicateItem(long activityHistoricalId, long sectionId, long itemId) {
        // "group by groupingDuplicateItem" with "select *" yields one row per execution of the
        // item in the section. Which field's row represents each execution is not fixed by the
        // query.
        String sql = "select * from FIELDHISTORICAL where activityHistoricalId = " + activityHistoricalId +
                " and sectionId = " + sectionId + " and itemId = " + itemId + " group by groupingDuplicateItem";
        return doQueryBySQL(sql);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsWithFieldAlternativeIdFromActivityHistoricalAndItemsAndTypes(long activityHistoricalId,
                                                                                                                            List<Long> filteredCustomIds,
                                                                                                                            List<String> fieldTypes) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        // Drops rows whose fieldAlternativeId equals the empty string, keeping only fields that
        // carry an alternative id.
        criteria.and("fieldAlternativeId", "<>", "");
        // The item filter uses the given custom ids, so only answers of those items remain.
        criteria.and("itemId", "in", filteredCustomIds);
        criteria.and("fieldFieldType", "in", fieldTypes);

        return retrieve(criteria);
    }

    public DataResult<FieldHistorical> retrieveWithMediaAnswerByActivityHistoricalItemAndGroupingDuplicatedItemAndFields(long activityHistoricalId, long itemId,
                                                                                                                         long groupingDuplicatedItem, List<Long> fieldsIds) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("itemId", itemId);
        criteria.and("groupingDuplicateItem", groupingDuplicatedItem);
        criteria.and("fieldId", "in", fieldsIds);
        // 1 matches media answers, since booleans are stored as 1 or 0.
        criteria.and("mediaAnswer", 1);
        return retrieve(criteria);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalToShowOnConference(long activityHistoricalId, long sectionId, long itemId, long groupingDuplicatedItem) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        criteria.and("sectionId", sectionId);
        criteria.and("itemId", itemId);
        // Keeps only fields flagged to be shown at the data check, for one item execution.
        criteria.and("fieldShowAtCheckData", true);
        criteria.and("groupingDuplicateItem", groupingDuplicatedItem);
        // Sorted ascending by exhibitionOrderField, so the fields come back in their display order
        // rather than the default id order.
        criteria.setOrderByColumnName("exhibitionOrderField");
        criteria.setOrderByDesc(false);
        return retrieve(criteria);
    }

    public DataResult<FieldHistorical> retrieveFieldHistoricalsBySectionIdAndItemId(long sectionId, long itemId) {
        // Has no activity historical filter, so answers from every execution are included.
        Criteria criteria = new Criteria("itemId", itemId);
        criteria.and("sectionId", sectionId);
        return retrieve(criteria);
    }

    public int existsMandatoryFieldWithoutHistorical(long sectionId, long activityHistoricalId, String fieldTypes) {
        // Despite its name, this returns a row count rather than a flag, and the given string is
        // used as the IN operand for fieldId. A result of 0 means no row in that section and
        // activity historical has one of those field ids.
        Criteria criteria3 = new Criteria("sectionId", sectionId);
        criteria3.and("activityHistoricalId", activityHistoricalId);
        criteria3.and("fieldId", "IN", fieldTypes);
        return getRecordsCount(criteria3);
    }

    public DataResult<FieldHistorical> getHistoricalsWithMandatoryFieldsWhenHasItems(long sectionId, long activityHistoricalId, long itemId, String fieldTypes) {
        // Same filter as existsMandatoryFieldWithoutHistorical, narrowed to one item, and it
        // returns the rows instead of counting them.
        Criteria criteria3 = new Criteria("sectionId", sectionId);
        criteria3.and("activityHistoricalId", activityHistoricalId);
        criteria3.and("fieldId", "IN", fieldTypes);
        criteria3.and("itemId", itemId);
        return retrieve(criteria3);
    }

    public void updateDateTimeOnInsertOrUpdateItem(long dateTimeOnInsertOrUpdateItem, long activityHistoricalId, long sectionId, long itemId) {
        // Overwrites the timestamp on every field answer of the item in the section, across all
        // its groupingDuplicateItem values. The value is a long, so it is written as a plain
        // number.
        String sql = "update FieldHistorical set dateTimeOnInsertOrUpdateItem = " + dateTimeOnInsertOrUpdateItem +
                " where activityHistoricalId = " + activityHistoricalId +
                " and sectionId = " + sectionId +
                " and itemId = " + itemId;
        doQueryBySQL(sql);
    }

    /**
     * Looks for a stored row by activity historical, section, field, item and groupingDuplicateItem,
     * so an entity that differs from a stored row in any of those is inserted as a new row.
     */
    public DataResult<FieldHistorical> createOrUpdate(FieldHistorical fieldHistorical) {

        // The lookup key covers activity historical, field, item, section and grouping. Changing
        // any of these on an entity creates a new row rather than moving the old one.
        Criteria criteria = new Criteria("activityHistoricalId", fieldHistorical.getActivityHistoricalId())
                .and("fieldId", fieldHistorical.getFieldId())
                .and("itemId", fieldHistorical.getItemId())
                .and("sectionId", fieldHistorical.getSectionId())
                .and("groupingDuplicateItem", fieldHistorical.getGroupingDuplicateItem());

        // The stored rows are fetched only to test whether any exist; their contents are not
        // merged into the entity.
        List<FieldHistorical> fieldHistoricalsFromDB = retrieve(criteria).getQueryResult();

        if (fieldHistoricalsFromDB.isEmpty()) {
            // No row matched, so the entity is inserted as a new row.
            return create(fieldHistorical);
        } else {
            // Update is driven by the same five-column criterion, not by the entity's id. For
            // example, an entity with id 0 and the key of a stored row updates that row, and its
            // id column stays unchanged because setContentValuesToCreateOrUpdate omits id when it
            // is 0.
            return update(fieldHistorical, criteria);
        }
    }

}

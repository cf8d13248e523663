/*
 * Stores custom field values in CUSTOMFIELDVALUE. Each row is tied to a field by customFieldId and
 * to one record by entityType plus entityId, the column held in the object's recordId. Most
 * methods build a Criteria for the inherited retrieve, update or delete; a few run raw SQL through
 * getCursorFromSQL or doQueryBySQL, reading cursors inside try/finally so that closeCursor always
 * runs. Several methods move values from one entityId to another. replaceTaskIdWithCentralId flags
 * the rows it moves, and deleteAllRecordsIdUpdatedByTaskIdChangeExtractor later removes the rows
 * carrying that flag.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.sync.extraction.CustomEntityEntryExtractor;

import java.util.HashSet;
import java.util.Set;

public class CustomFieldValueDAO extends DAO<CustomFieldValue> {

    public CustomFieldValueDAO(Context context) {
        super("CUSTOMFIELDVALUE", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(CustomFieldValue objToBeCompared) {
        // Values match on centralId, the same column that getKeyField returns.
        return new Criteria("centralId", objToBeCompared.getCentralId());
    }

    @Override
    public CustomFieldValue readFromCursor(Cursor cursor) {
        // Each column is read only when isColumnOnCursor reports it, so cursors from narrower
        // selects can be read too; absent columns leave the new object's defaults in place.
        CustomFieldValue customFieldValue = new CustomFieldValue();
        if (isColumnOnCursor(cursor, "id")){
            customFieldValue.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        }
        if (isColumnOnCursor(cursor, "customFieldId")) {
            customFieldValue.setCustomFieldId(cursor.getLong(cursor.getColumnIndexOrThrow("customFieldId")));
        }
        if (isColumnOnCursor(cursor, "entityType")) {
            customFieldValue.setEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("entityType"))));
        }
        if (isColumnOnCursor(cursor, "entityId")) {
            // The entityId column feeds recordId, and setContentValuesToCreateOrUpdate maps
            // recordId back to entityId.
            customFieldValue.setRecordId(cursor.getLong(cursor.getColumnIndexOrThrow("entityId")));
        }
        if (isColumnOnCursor(cursor, "customEntityId")) {
            customFieldValue.setCustomEntityId(cursor.getLong(cursor.getColumnIndexOrThrow("customEntityId")));
        }
        if (isColumnOnCursor(cursor, "internalValue")) {
            customFieldValue.setInternalValue(cursor.getString(cursor.getColumnIndexOrThrow("internalValue")));
        }
        if (isColumnOnCursor(cursor, "externalValue")) {
            customFieldValue.setExternalValue(cursor.getString(cursor.getColumnIndexOrThrow("externalValue")));
        }
        if (isColumnOnCursor(cursor, "centralId")) {
            customFieldValue.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        }
        if (isColumnOnCursor(cursor, "feedbackByMobile")) {
            // Only a stored 1 gives true for either flag.
            customFieldValue.setFeedbackByMobile(cursor.getInt(cursor.getColumnIndexOrThrow("feedbackByMobile")) == 1);
        }
        if (isColumnOnCursor(cursor, "recordIdUpdatedByTaskIdChangeExtractor")) {
            customFieldValue.setRecordIdUpdatedByTaskIdChangeExtractor(cursor.getInt(cursor.getColumnIndexOrThrow("recordIdUpdatedByTaskIdChangeExtractor")) == 1);
        }
        return customFieldValue;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(CustomFieldValue customFieldValue, ContentValues contentValuesToCreateOrUpdate) {
        // An id of 0 is left out of the values, so the id column is written only for an object
        // that already has a non-zero id.
        if (customFieldValue.getId() != 0){
            contentValuesToCreateOrUpdate.put("id", customFieldValue.getId());
        }
        contentValuesToCreateOrUpdate.put("customFieldId", customFieldValue.getCustomFieldId());
        // entityType must be non-null because getIdentifier is called on it; it is stored as the
        // integer that readFromCursor reads back.
        contentValuesToCreateOrUpdate.put("entityType", customFieldValue.getEntityType().getIdentifier());
        contentValuesToCreateOrUpdate.put("entityId", customFieldValue.getRecordId());
        contentValuesToCreateOrUpdate.put("customEntityId", customFieldValue.getCustomEntityId());
        contentValuesToCreateOrUpdate.put("internalValue", customFieldValue.getInternalValue());
        contentValuesToCreateOrUpdate.put("externalValue", customFieldValue.getExternalValue());
        contentValuesToCreateOrUpdate.put("centralId", customFieldValue.getCentralId());
        contentValuesToCreateOrUpdate.put("feedbackByMobile", customFieldValue.isFeedbackByMobile());
        contentValuesToCreateOrUpdate.put("recordIdUpdatedByTaskIdChangeExtractor", customFieldValue.isRecordIdUpdatedByTaskIdChangeExtractor());
    }

    @Override
    public String getKeyField() {
        return "centralId";
    }

    /**
     * Removes the values of every record of the given entity type.
     */
    public DataResult<CustomFieldValue> deleteByEntityType(CustomFieldEntityType customFieldEntityType) {
        return delete(
                new Criteria("entityType", customFieldEntityType.getIdentifier())
        );
    }

    /**
     * Removes the values of all fields whose id is in the set, whatever their entity type.
     */
    public DataResult<CustomFieldValue> deleteByCustomFieldIdIn(Set<Long> customFieldsIdList) {
        return delete(
                new Criteria("customFieldId", "in", customFieldsIdList)
        );
    }

    public DataResult<CustomFieldValue> deleteByEntityTypeAndId(CustomFieldEntityType customFieldEntityType, long id) {
        return delete(
                new Criteria("entityType", customFieldEntityType.getIdentifier())
                        .and("entityId", id)
        );
    }

    /**
     * Set form of deleteByEntityTypeAndId: it removes values of the given type whose entityId is
     * any member of recordsId.
     */
    public DataResult<CustomFieldValue> deleteByEntityTypeAndRecordIdIn(CustomFieldEntityType customFieldEntityType, Set<Long> recordsId) {
        return delete(
                new Criteria("entityType", customFieldEntityType.getIdentifier())
                .and("entityId", "in", recordsId)
        );
    }

    /**
     * Matches entityId and customFieldId only, with no entityType condition.
     */
    public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(long entryCentralId, long customFieldId) {
        return retrieve(
                new Criteria("entityId", entryCentralId)
                .and("customFieldId", customFieldId)
        );
    }

    public DataResult<CustomFieldValue> updateByCustomFieldIdAndRecordId(CustomFieldValue customFieldValue) {
        // Targets rows by customFieldId and entityId rather than by centralId, so every value of
        // that field on that record receives the object's columns.
        return update(customFieldValue,
                new Criteria("customFieldId", customFieldValue.getCustomFieldId())
                  .and("entityId", customFieldValue.getRecordId())
        );
    }

    public DataResult<CustomFieldValue> updateByCustomFieldIdRecordIdAndInternalValue(CustomFieldValue customFieldValue) {
        // The internalValue condition uses the object's own internalValue, so only rows already
        // holding that exact value are rewritten; a row with another value for the same field and
        // record is left unchanged.
        return update(customFieldValue,
                new Criteria("customFieldId", customFieldValue.getCustomFieldId())
                        .and("entityId", customFieldValue.getRecordId())
                        .and("internalValue", customFieldValue.getInternalValue())
        );
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Rows sort by centralId and, where centralId is equal, by externalValue.
        return new String [] {"centralId", "externalValue"};
    }

    public void deleteByLocationId(long locationCreateId) {
        // The DataResult from delete is discarded here and in deleteByTaskId.
        delete(
                new Criteria("entityId", locationCreateId)
        .and("entityType", CustomFieldEntityType.LOCATION.getIdentifier()));
    }

    public void deleteByTaskId(long taskCreateId) {
        delete(
                new Criteria("entityId", taskCreateId)
        .and("entityType", CustomFieldEntityType.TASK.getIdentifier()));
    }

    public HashSet<Long> retrieveFeedbackByMobileIds() {
        // Collects the centralId of every row flagged feedbackByMobile. A null or empty cursor
        // gives an empty set, and duplicate ids collapse into one entry.
        HashSet<Long> feedbackByMobileIds = new HashSet<Long>();
        String sql = "select centralId"
        +" from CUSTOMFIELDVALUE"
        +" where feedbackByMobile = 1";
        Cursor cursor = getCursorFromSQL(sql);
        try{
            if (cursor != null){
                if (cursor.moveToFirst()) {
                    do{
                        feedbackByMobileIds.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            }
        }finally{
            closeCursor(cursor);
        }
        return feedbackByMobileIds;
    }

    public void replaceTaskIdWithCentralId(long taskIdCreateByMobile, long taskCentralId) {
        // Only task values held under the given id are moved; location, item or custom entity
        // values with the same entityId keep it.
        Criteria where = new Criteria("entityId", taskIdCreateByMobile)
                .and("entityType", CustomFieldEntityType.TASK.getIdentifier());

        ContentValues toReplace = new ContentValues();
        toReplace.put("entityId", taskCentralId);
        // Marks each moved row so that deleteAllRecordsIdUpdatedByTaskIdChangeExtractor can find
        // it later; only these two columns are written.
        toReplace.put("recordIdUpdatedByTaskIdChangeExtractor", true);
        update(toReplace, where);
    }

    public void deleteAllRecordsIdUpdatedByTaskIdChangeExtractor() {
        // Deletes every row marked by replaceTaskIdWithCentralId, whatever its entity type or
        // field.
        delete(new Criteria("recordIdUpdatedByTaskIdChangeExtractor", true));
    }

    /**
     * Remove todos os CustomFieldValues que o Item não existe no banco de dados mais
     */
    public DataResult<CustomFieldValue> deleteValuesFromUnknowItems() {
        return delete(createCriteriaToSelectValuesFromUnknowItems());
    }

    private Criteria createCriteriaToSelectValuesFromUnknowItems() {
        String itemTable = "ITEM";
        String itemTableCentralIdField = itemTable + "." + "id";
        String customValueTable = "CUSTOMFIELDVALUE";
        String customFieldValueItemRecordId =  customValueTable + "." + "entityId";

        // This correlated subquery selects a value row when no ITEM row has an id equal to its
        // entityId; for example, a value with entityId 42 is selected when ITEM holds no id 42.
        Criteria valuesFromUnknowItems = new Criteria("not exists (select " +itemTableCentralIdField+ " from " +itemTable+ " where " +customFieldValueItemRecordId +" = " +itemTableCentralIdField+")");
        // Restricting to the ITEM entity type keeps task, location and custom entity values out of
        // the delete, since the existence test looks only in ITEM.
        return valuesFromUnknowItems.and("entityType", CustomFieldEntityType.ITEM.getIdentifier());
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdAndRecordId(long customFieldCentralId, long entryCentralId) {
        return delete(
                new Criteria("customFieldId", customFieldCentralId)
                .and("entityId", entryCentralId)
        );
    }

    public void updateCustomFieldValuesToRecreatedTask(long oldTaskServerCreateId, long newRecreatedTaskId) {
        // Moves task values from the old id to the new one in a single raw UPDATE, with both ids
        // appended as numbers. Values whose field has structuralFunction equal to the
        // NO_COPY_VALUE_ON_RECREATE_TASK identifier stay under the old id. A field whose
        // structuralFunction is NULL also fails the SQL <> test, so its values stay as well.
        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append("CUSTOMFIELDVALUE");
        sql.append(" SET ");
        sql.append("entityId");
        sql.append(" = ");
        sql.append(newRecreatedTaskId);
        sql.append(" where ");
        sql.append("entityId");
        sql.append(" = ");
        sql.append(oldTaskServerCreateId);
        sql.append(" and ");
        sql.append("entityType");
        sql.append(" = ");
        sql.append(CustomFieldEntityType.TASK.getIdentifier());
        sql.append(" and ");
        sql.append("CUSTOMFIELDVALUE");
        sql.append(".");
        sql.append("customFieldId");
        sql.append(" ");
        sql.append("in");
        sql.append(" (select ");
        sql.append("CUSTOMFIELD");
        sql.append(".");
        sql.append("centralId");
        sql.append(" from ");
        sql.append("CUSTOMFIELD");
        sql.append(" where ");
        sql.append("CUSTOMFIELD");
        sql.append(".");
        sql.append("structuralFunction");
        sql.append(" <> ");
        // The identifier is quoted as a string literal, matching structuralFunction, which
        // CustomFieldDAO reads with getString.
        sql.append("'");
        sql.append( CustomFieldStructuralFunctionType.NO_COPY_VALUE_ON_RECREATE_TASK.getIdentifier());
        sql.append("'");
        sql.append(")");
        sql.append(";");
        doQueryBySQL(sql.toString());
    }

    public HashSet<String> retrieveCustomFieldRecordIdAndInternalValueWithNegativeIdsWithCustomEntityRelationship() {
        HashSet<String> customFieldRecordIdAndInternalValueIgnore = new HashSet<String>();
        // SQLite || concatenation builds one key per row in the form
        // customFieldId_entityId_internalValue; for example, field 7, record 15 and value A give
        // 7_15_A. A NULL internalValue makes the whole key NULL. Only rows with a negative
        // centralId and a positive customEntityId are included.
        String sql =
                "select customFieldId"
                        + " || '_' || entityId"
                        + " || '_' || internalValue"
                        + " from customFieldValue"
                        + " where centralId < 0"
                        + " and customEntityId > 0";
        Cursor cursor = getCursorFromSQL(sql);
        try{
            if (cursor != null){
                // getCount is checked first so that moveToFirst and the do-while run only on a
                // non-empty cursor; duplicate keys collapse in the set.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do{
                        customFieldRecordIdAndInternalValueIgnore.add(cursor.getString(0));
                    }while(cursor.moveToNext());
                }
            }
        }finally{
            closeCursor(cursor);
        }
        return customFieldRecordIdAndInternalValueIgnore;
    }

    public void updateRecordIdFromMobileToServer(CustomEntityEntryExtractor.CustomEntityEntryFromMobileToServer customEntityEntryFromMobileToServer) {
        // Rewrites entityId from getIdCreatedByMobile to getIdCreatedByServer, but only on rows of
        // entity type CUSTOM_ENTITY; task, location and item values with the same entityId are
        // untouched.
        StringBuilder sql = new StringBuilder();
        sql.append("update ");
        sql.append("CUSTOMFIELDVALUE");
        sql.append(" set ");
        sql.append("entityId");
        sql.append(" = ");
        sql.append(customEntityEntryFromMobileToServer.getIdCreatedByServer());
        sql.append(" where ");
        sql.append("entityType");
        sql.append(" = ");
        sql.append(CustomFieldEntityType.CUSTOM_ENTITY.getIdentifier());
        sql.append(" and ");
        sql.append("entityId");
        sql.append(" = ");
        sql.append(customEntityEntryFromMobileToServer.getIdCreatedByMobile());
        doQueryBySQL(sql.toString());
    }

    public HashSet<String> retrieveCustomFieldAndRecordIdWithNegativeIdsWithoutCustomEntityRelationship() {
        HashSet<String> customFieldAndRecordIdWithNegativeIds = new HashSet<String>();
        // Uses the same key scheme without internalValue, so field 7 and record 15 give 7_15, for
        // rows with a negative centralId and customEntityId exactly 0. Together with the method
        // above, this covers every negative-centralId row except those with a negative
        // customEntityId.
        String sql =
                "select customFieldId"
                        + " || '_' || entityId"
                        + " from customFieldValue"
                        + " where centralId < 0"
                        + " and customEntityId = 0";
        Cursor cursor = getCursorFromSQL(sql);
        try{
            if (cursor != null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do{
                        customFieldAndRecordIdWithNegativeIds.add(cursor.getString(0));
                    }while(cursor.moveToNext());
                }
            }
        }finally{
            closeCursor(cursor);
        }
        return customFieldAndRecordIdWithNegativeIds;
    }

    public DataResult<CustomFieldValue> deleteByCustomEntity(CustomEntity customEntity) {
        // Removes values whose customEntityId equals the entity's id, the same rule
        // CustomFieldDAO.deleteByCustomEntity applies to fields.
        return delete(new Criteria("customEntityId", customEntity.getId()));
    }
}

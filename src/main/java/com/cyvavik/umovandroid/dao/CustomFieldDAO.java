/*
 * Maps custom field definitions between the CUSTOMFIELD table and CustomField objects, and offers
 * ready-made queries over them. readFromCursor and setContentValuesToCreateOrUpdate mirror each
 * other. Enum-typed columns are written as identifiers and read back through parseByIdentifier,
 * and flags are read back as ints compared with 1. Each query method builds a Criteria and passes
 * it to the inherited retrieve, delete or getRecordsCount. centralId serves both as the key field
 * and as the default match for a given object.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.Arrays;
import java.util.List;

public class CustomFieldDAO extends DAO<CustomField> {

    public CustomFieldDAO(Context context) {
        super("CUSTOMFIELD", context);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(CustomField customFieldToBeCompared) {
        // Two CustomField objects refer to the same row when their centralId values are equal,
        // which agrees with the column returned by getKeyField.
        return new Criteria("centralId", customFieldToBeCompared.getCentralId());
    }

    @Override
    public CustomField readFromCursor(Cursor cursor) {
        // Every column is looked up with getColumnIndexOrThrow, so the cursor must carry the full
        // CUSTOMFIELD column set; a query selecting fewer columns throws IllegalArgumentException
        // here.
        CustomField customField = new CustomField();
        customField.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));
        customField.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        customField.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        // Flags are stored as integers; only a stored 1 gives true, and any other value, including
        // 0, gives false.
        customField.setAllowedToView(cursor.getInt(cursor.getColumnIndexOrThrow("allowedToView")) == 1);
        // entityRelationship holds the integer identifier of CustomFieldEntityType, while
        // structuralFunction, function and subType below hold string identifiers;
        // parseByIdentifier turns each back into its enum.
        customField.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("entityRelationship"))));
        customField.setCustomEntityId(cursor.getLong(cursor.getColumnIndexOrThrow("customEntityId")));
        customField.setDisplayOrder(cursor.getInt(cursor.getColumnIndexOrThrow("displayOrder")));
        customField.setInternalListField(cursor.getString(cursor.getColumnIndexOrThrow("internalListField")));
        customField.setExternalListField(cursor.getString(cursor.getColumnIndexOrThrow("externalListField")));
        customField.setDefaultValue(cursor.getString(cursor.getColumnIndexOrThrow("defaultValue")));
        customField.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        customField.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
        customField.setSize(cursor.getInt(cursor.getColumnIndexOrThrow("size")));
        customField.setStructural(cursor.getInt(cursor.getColumnIndexOrThrow("structural")) == 1);
        customField.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("structuralFunction"))));
        customField.setFunction(CustomFieldFunctionType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("function"))));
        customField.setActive(cursor.getInt(cursor.getColumnIndexOrThrow("active")) == 1);
        customField.setEditable(cursor.getInt(cursor.getColumnIndexOrThrow("editable")) == 1);
        customField.setSubType(CustomFieldSubType.parseByIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("subType"))));
        customField.setShowAsSearchCriteria(cursor.getInt(cursor.getColumnIndexOrThrow("showAsSearchCriteria")) == 1);
        return customField;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(CustomField customField, ContentValues contentValuesToCreateOrUpdate) {
        // Must stay in step with readFromCursor, since every column read there is written here
        // under the same name. ownerEntityType, structuralFunction, function and subType must be
        // non-null, because getIdentifier is called on each.
        contentValuesToCreateOrUpdate.put("centralId", customField.getCentralId());
        contentValuesToCreateOrUpdate.put("description", customField.getDescription());
        contentValuesToCreateOrUpdate.put("type", customField.getType());
        // Boolean flags are put as Boolean and SQLite keeps them as 1 or 0, which is what
        // readFromCursor compares with 1.
        contentValuesToCreateOrUpdate.put("allowedToView", customField.isAllowedToView());
        contentValuesToCreateOrUpdate.put("entityRelationship", customField.getOwnerEntityType().getIdentifier());
        contentValuesToCreateOrUpdate.put("customEntityId", customField.getCustomEntityId());
        contentValuesToCreateOrUpdate.put("displayOrder", customField.getDisplayOrder());
        contentValuesToCreateOrUpdate.put("internalListField", customField.getInternalListField());
        contentValuesToCreateOrUpdate.put("externalListField", customField.getExternalListField());
        contentValuesToCreateOrUpdate.put("defaultValue", customField.getDefaultValue());
        contentValuesToCreateOrUpdate.put("alternativeId", customField.getAlternativeId());
        contentValuesToCreateOrUpdate.put("mandatory", customField.isMandatory());
        contentValuesToCreateOrUpdate.put("size", customField.getSize());
        contentValuesToCreateOrUpdate.put("structural", customField.isStructural());
        contentValuesToCreateOrUpdate.put("structuralFunction", customField.getStructuralFunction().getIdentifier());
        contentValuesToCreateOrUpdate.put("function", customField.getFunction().getIdentifier());
        contentValuesToCreateOrUpdate.put("active", customField.isActive());
        contentValuesToCreateOrUpdate.put("editable", customField.isEditable());
        contentValuesToCreateOrUpdate.put("subType", customField.getSubType().getIdentifier());
        contentValuesToCreateOrUpdate.put("showAsSearchCriteria", customField.isShowAsSearchCriteria());
    }

    @Override
    public String getKeyField() {
        // centralId is the key column, the same one used by getDefaultCriteriaToCompare and
        // retrieveByCentralId.
        return "centralId";
    }

    /**
     * Selects item-level fields the user may see: entityRelationship equal to the ITEM identifier,
     * allowedToView equal to 1, and type not among the values in typeValuesList, which holds only
     * "M".
     */
    public DataResult<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue() {
        List<String> typeValuesList = Arrays.asList(new String[]{"M"});
        return retrieve(
                new Criteria("entityRelationship", CustomFieldEntityType.ITEM.getIdentifier())
                        .and("allowedToView", 1)
                        .and("type", "not in", typeValuesList)
        );
    }

    /**
     * Matches on centralId alone; the helper methods below read only the first element of this
     * result.
     */
    public DataResult<CustomField> retrieveByCentralId(long newCentralId){
        return retrieve(
                new Criteria("centralId", newCentralId)
        );
    }

    /**
     * Selects task or location fields flagged showAsSearchCriteria, visible, and with a type other
     * than "M". The task and location conditions are joined with or and wrapped in a fresh
     * Criteria before the remaining conditions are added with and.
     */
    public DataResult<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
        List<String> typeValuesList = Arrays.asList(new String[]{"M"});
        Criteria taskEntityType = new Criteria("entityRelationship", CustomFieldEntityType.TASK.getIdentifier());
        Criteria locationEntityType = new Criteria("entityRelationship", CustomFieldEntityType.LOCATION.getIdentifier());
        return retrieve(
                new Criteria(taskEntityType.or(locationEntityType))
                        .and("showAsSearchCriteria", 1)
                        .and("type", "not in", typeValuesList)
                        .and("allowedToView", 1)
        );
    }

    /**
     * Filters on the given entity type, structural set to true and structuralFunction equal to the
     * ITEM_MIX identifier; entityType must be non-null because getIdentifier is called on it.
     */
    public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType entityType){
        return retrieve(
                new Criteria("entityRelationship", entityType.getIdentifier())
                        .and("structural", true)
                        .and("structuralFunction", CustomFieldStructuralFunctionType.ITEM_MIX.getIdentifier())
        );
    }

    /**
     * Returns all fields of one entity type, with no visibility, active or type filter applied.
     */
    public DataResult<CustomField> retrieveByEntityRelationship(CustomFieldEntityType entityType) {
        return retrieve(
                new Criteria("entityRelationship", entityType.getIdentifier())
        );
    }

    /**
     * Unlike retrieveStructuralAndStructuralItemMixFunction, this does not test the structural
     * flag; it matches only entity type and structural function.
     */
    public DataResult<CustomField> retrieveStructuralCustomField(CustomFieldEntityType structuralEntityType, CustomFieldStructuralFunctionType structuralFunctionType) {
        return retrieve(
                new Criteria("entityRelationship", structuralEntityType.getIdentifier())
                        .and("structuralFunction", structuralFunctionType.getIdentifier())
        );
    }

    /**
     * alternativeId is matched only among fields whose entityRelationship is CUSTOM_ENTITY, so the
     * same alternativeId on a task or item field is not found.
     */
    public DataResult<CustomField> retrieveByAlternativeIdentifierOnCustomEntity(String alternativeId) {
        return retrieve(
                new Criteria("alternativeId", alternativeId)
                        .and("entityRelationship", CustomFieldEntityType.CUSTOM_ENTITY.getIdentifier())
        );
    }

    /**
     * Gives false when no field has this centralId; otherwise gives true only for a positive
     * customEntityId, so 0 and negative ids count as no relationship.
     */
    public boolean isCustomFieldWithCustomEntityRelationship(long customFieldId) {
        CustomField customField = retrieveByCentralId(customFieldId).getFirstElementFromQueryResult();
        return customField != null && customField.getCustomEntityId() > 0;
    }

    public boolean isCustomFieldFromEntityType(long customFieldId, CustomFieldEntityType entityType) {
        // Counts rows matching both the centralId and the entity type; the result is true only for
        // a count of exactly 1, so no match gives false.
        return getRecordsCount(new Criteria("centralId", customFieldId).and("entityRelationship", entityType.getIdentifier())) == 1;
    }

    /**
     * Returns 0 when no field has this centralId, so a missing field and a field whose
     * customEntityId is 0 give the same result.
     */
    public long getCustomEntityIdFromCustomFieldWithEntityRelationship(long customFieldId) {
        CustomField customField = retrieveByCentralId(customFieldId).getFirstElementFromQueryResult();
        return customField == null ? 0 : customField.getCustomEntityId();
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // displayOrder is the only ordering column supplied for this table.
        return new String[]{"displayOrder"};
    }

    public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity) {
        // Removes every field whose customEntityId equals the entity's id, through the Criteria
        // overload of delete below.
        return delete(new Criteria("customEntityId", customEntity.getId()));
    }

    @Override
    public DataResult<CustomField> delete(CustomField customField) {
        // Both delete overrides pass straight to the inherited implementation without any change
        // to the argument or the result.
        return super.delete(customField);
    }

    @Override
    public DataResult<CustomField> delete(Criteria criteria) {
        return super.delete(criteria);
    }

}

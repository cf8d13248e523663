/*
 * Loads custom field definitions through CustomFieldDAO and joins them with their stored values to
 * build CustomFieldImpl objects. getCustomFieldsAllTypesWithValues is the main path: for each
 * viewable field it fetches values through CustomFieldValueService, keeps or drops fields with no
 * values by a flag, and then fills the field either from the values' external text or from the
 * descriptions of matching custom entity entries. The retrieve methods hand a
 * CustomFieldEntityType or key to the DAO, and the single-record ones return the first row or
 * null. The helper services and the DAO are built from the one Context given to the constructor.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.CustomFieldDAO;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

public class CustomFieldService extends CrudService<CustomField> {

    public final CustomFieldValueService customFieldValueService;
    public final CustomEntityEntryService customEntityEntryService;

    public final CustomFieldDAO customFieldDao;

    public CustomFieldService(Context c) {
        super(new CustomFieldDAO(c));
        this.customFieldValueService = new CustomFieldValueService(c);
        this.customEntityEntryService = new CustomEntityEntryService(c);

        // The DAO handed to super is a CustomFieldDAO, so this cast holds; the typed reference
        // gives access to the DAO's field-specific queries.
        customFieldDao = (CustomFieldDAO) getDAO();
    }

    private CustomFieldImpl createCustomFieldImpl(CustomField customField) {
        return new CustomFieldImpl(customField);
    }

    /**
     * Mutates the given CustomField. Each value's external value goes into the values list, and
     * only when there is exactly one is it also set as the single value. For example, ["A","B"]
     * sets values [A,B] and leaves value untouched, while ["A"] sets both.
     */
    private CustomFieldImpl createCustomFieldImplWithValues(CustomField customField, List<CustomFieldValue> customFieldValues) {

        List<String> valuesAsString = getCustomFieldValuesAsListString(customFieldValues);

        Vector<String> values = new Vector<>(valuesAsString);
        customField.setValues(values);

        if (values.size() == 1) {
            customField.setValue(values.get(0));
        }

        return createCustomFieldImpl(customField);
    }

    /**
     * The selected options' internal values become the lookup keys for custom entity entries. If
     * no entry matches it returns null, and the caller drops the field. With several entries only
     * the values list is set; with one entry its description becomes both the single value and the
     * one-element values list.
     */
    private CustomFieldImpl createCustomFieldImplWithValuesByCustomEntityEntry(CustomField customField, List<CustomFieldValue> selectedOptions) {
        List<CustomEntityEntry> list = this.customEntityEntryService.retrieveCustomEntityEntryByCustomFieldValue(this.generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(selectedOptions));

        if (list.isEmpty()) {
            return null;
        }

        if (list.size() > 1) {
            Vector<String> values = new Vector<>(getCustomFieldValuesAsListStringByCustomEntityEntry(list));
            customField.setValues(values);
        } else {
            customField.setValue(list.get(0).getDescription());
            customField.setValues(new Vector<>(Arrays.asList(list.get(0).getDescription())));
        }


        return createCustomFieldImpl(customField);

    }

    /**
     * Joins internal values with commas, so values 3, 7 and 9 give "3,7,9". The list must not be
     * empty: with no values the builder stays empty and deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException. The empty check in getCustomFieldsAllTypesWithValues keeps
     * this from being reached with an empty list.
     */
    private String generateClauseInForRetrieveCustomEntityEntryByCustomFieldValue(List<CustomFieldValue> values) {
        StringBuilder builder = new StringBuilder();

        for (CustomFieldValue value : values) {
            builder.append(value.getInternalValue());
            builder.append(",");
        }

        // Drops the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * A positive custom entity id routes the field through entry descriptions; an id of zero or
     * below uses the raw external values. Only the first path can return null.
     */
    private CustomFieldImpl getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(CustomField customField, List<CustomFieldValue> customFieldValues) {
        CustomFieldImpl customFieldImpl;
        if (customField.getCustomEntityId() > 0) {
            customFieldImpl = createCustomFieldImplWithValuesByCustomEntityEntry(customField, customFieldValues);
        } else {
            customFieldImpl = createCustomFieldImplWithValues(customField, customFieldValues);
        }
        return customFieldImpl;
    }

    private List<String> getCustomFieldValuesAsListString(List<CustomFieldValue> customFieldValues) {
        List<String> valuesAsString = new ArrayList<>();

        for (CustomFieldValue value :
                customFieldValues) {
            valuesAsString.add(value.getExternalValue());
        }

        return valuesAsString;
    }

    private List<String> getCustomFieldValuesAsListStringByCustomEntityEntry(List<CustomEntityEntry> customEntityEntries) {
        List<String> valuesAsString = new ArrayList<>();

        for (CustomEntityEntry entry :
                customEntityEntries) {
            valuesAsString.add(entry.getDescription());
        }

        return valuesAsString;
    }

    public DataResult<CustomField> deleteByCustomEntity(CustomEntity customEntity) {
        return this.customFieldDao.deleteByCustomEntity(customEntity);
    }

    public long getCustomEntityIdFromCustomFieldWithEntityRelationship(long id) {
        return this.customFieldDao.getCustomEntityIdFromCustomFieldWithEntityRelationship(id);
    }

    /**
     * Output keeps the input order, minus skipped fields. Fields not allowed to view are always
     * left out, whatever the flag.
     */
    public List<CustomFieldImpl> getCustomFieldsAllTypesWithValues(List<CustomField> customFields, boolean includeFieldsWithoutValues) {
        List<CustomFieldImpl> customFieldsImpl = new ArrayList<>();

        for (CustomField customField : customFields) {

            if (customField.isAllowedToView()) {
                // Values are read using the shared TaskExecutionManager instance.
                DataResult<CustomFieldValue> fieldValueDataResult = this.customFieldValueService.retrieveByCustomField(customField, TaskExecutionManager.getInstance());
                List<CustomFieldValue> customFieldValues = fieldValueDataResult.getQueryResult();

                // A field with no values is added as a bare CustomFieldImpl only when
                // includeFieldsWithoutValues is true. Either way it skips the value paths, which
                // also keeps the comma-joined clause from being built from an empty list.
                if (customFieldValues.isEmpty()) {
                    if (includeFieldsWithoutValues) {
                        CustomFieldImpl customFieldImpl = new CustomFieldImpl(customField);
                        customFieldsImpl.add(customFieldImpl);
                    }
                    continue;
                }

                CustomFieldImpl customFieldImpl = this.getCustomFieldImplByCustomFieldEntityTypeOrCustomFieldValueSizeBiggerThanOne(customField, customFieldValues);

                // Null comes from the entity-entry path when no entry matched the selected
                // options; such fields are left out even if includeFieldsWithoutValues is true.
                if (customFieldImpl != null) {
                    customFieldsImpl.add(customFieldImpl);
                }

            }
        }

        return customFieldsImpl;
    }

    /**
     * Location fields, with the caller's choice on fields that have no values.
     */
    public List<CustomFieldImpl> getCustomFieldsLocationWithValues(boolean includeFieldsWithoutValues) {
        DataResult<CustomField> customLocalFields = this.retrieveLocalCustomFields();
        return this.getCustomFieldsAllTypesWithValues(customLocalFields.getQueryResult(), includeFieldsWithoutValues);
    }

    /**
     * Task fields, always leaving out fields that have no values.
     */
    public List<CustomFieldImpl> getCustomFieldsTaskWithValues() {
        DataResult<CustomField> customTaskFields = this.retrieveTaskCustomFields();
        return this.getCustomFieldsAllTypesWithValues(customTaskFields.getQueryResult(), false);
    }

    public boolean isCustomFieldFromEntityType(long id, CustomFieldEntityType entityType) {
        return this.customFieldDao.isCustomFieldFromEntityType(id, entityType);
    }

    public boolean isCustomFieldWithCustomEntityRelationship(long id) {
        return this.customFieldDao.isCustomFieldWithCustomEntityRelationship(id);
    }

    /**
     * Agent fields are those tied to the PERSON entity type.
     */
    public DataResult<CustomField> retrieveAgentCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.PERSON);
    }

    public HashSet<Long> retrieveAllIds() {
        // The column name passed here makes the set hold central ids.
        return this.customFieldDao.retrieveAllIds("centralId");
    }

    public DataResult<CustomField> retrieveByAlternativeIdentifierOnCustomEntity(String alternativeIdentifier) {
        return this.customFieldDao.retrieveByAlternativeIdentifierOnCustomEntity(alternativeIdentifier);
    }

    /**
     * Returns the first match, ignoring any further rows, or null when none exists, so callers
     * must check for null.
     */
    public CustomField retrieveByCentralId(long centralId) {
        DataResult<CustomField> customFieldDataResult = this.customFieldDao.retrieveByCentralId(centralId);
        if (customFieldDataResult.getQueryResult().size() > 0) {
            return customFieldDataResult.getQueryResult().get(0);
        }
        return null;
    }

    /**
     * Returns the DAO's query result list unchanged.
     */
    public List<CustomField> retrieveByEntityTypeItemAndAlowedToViewTrue() {
        DataResult<CustomField> customFieldDataResult = this.customFieldDao.retrieveByEntityTypeItemAndAlowedToViewTrue();
        return customFieldDataResult.getQueryResult();
    }

    public List<CustomField> retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch() {
        DataResult<CustomField> dataResult = this.customFieldDao.retrieveCustomFieldsFromTaskAndLocationUsedAsCriteriaOnSearch();
        return dataResult.getQueryResult();

    }

    /**
     * The retrieve methods below differ only in the CustomFieldEntityType they pass: ITEM,
     * LOCATION, LOCATION_ITEM, TASK and TASK_ITEM.
     */
    public DataResult<CustomField> retrieveItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.ITEM);
    }

    public DataResult<CustomField> retrieveLocalCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION);
    }

    public DataResult<CustomField> retrieveLocationItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.LOCATION_ITEM);
    }

    /**
     * Passes the entity type straight to the DAO query and returns its DataResult.
     */
    public DataResult<CustomField> retrieveStructuralAndStructuralItemMixFunction(CustomFieldEntityType type) {
        return customFieldDao.retrieveStructuralAndStructuralItemMixFunction(type);
    }

    /**
     * Like retrieveByCentralId, keeps only the first row for the entity type and structural
     * function pair, or returns null.
     */
    public CustomField retrieveStructuralCustomField(CustomFieldEntityType customFieldEntityType, CustomFieldStructuralFunctionType customFieldStructuralFunctionType) {
        DataResult<CustomField> customFieldDataResult = this.customFieldDao.retrieveStructuralCustomField(customFieldEntityType, customFieldStructuralFunctionType);
        if (customFieldDataResult.getQueryResult().size() > 0) {
            return customFieldDataResult.getQueryResult().get(0);
        }
        return null;
    }

    public DataResult<CustomField> retrieveTaskCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.TASK);
    }

    public DataResult<CustomField> retrieveTaskItemCustomFields() {
        return customFieldDao.retrieveByEntityRelationship(CustomFieldEntityType.TASK_ITEM);
    }

}

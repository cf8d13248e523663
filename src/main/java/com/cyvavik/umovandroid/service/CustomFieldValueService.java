/*
 * Reads, writes and converts custom field values for the current execution context and for
 * expression evaluation. Record ids come from getRecordId, which maps a field's owner entity type
 * to an id held by TaskExecutionManager. Those ids feed the DAO queries, and
 * retrieveExpressionValue chains the legacy JSON lookup, the custom entity relationship retriever
 * and the database until it finds a non-blank result. Other methods move values between
 * CustomFieldValue rows and the older CustomField structure or JSON. Most of the remaining methods
 * pass straight through to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;
import com.cyvavik.umovandroid.dao.CustomFieldValueDAO;
import com.cyvavik.umovandroid.expressions.EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.CustomFieldManager;
import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.sync.extraction.CustomEntityEntryExtractor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class CustomFieldValueService extends CrudService<CustomFieldValue> {

    /**
     * The DAO given to super, cast back so DAO-specific queries can be called. The cast holds only
     * because the constructor always passes a CustomFieldValueDAO.
     */
    public final CustomFieldValueDAO dao;

    public CustomFieldValueService(final Context context) {
        super(new CustomFieldValueDAO(context));
        dao = (CustomFieldValueDAO) getDAO();
    }

    /**
     * Internal value goes first and external value second, with an empty third argument. This
     * ordering matches how the database path later presents list answers.
     */
    private SimpleModel convertCustomFieldValueToSimpleModel(final CustomFieldValue customFieldValue) {
        return new SimpleModel(customFieldValue.getInternalValue(),
                               customFieldValue.getExternalValue(), "");
    }

    /**
     * The shape of the result depends on the row count. Zero rows give an empty string, one row
     * gives a single SimpleModel, and two or more give a Vector. For example, three stored values
     * produce a Vector of three SimpleModels. An empty description leaves the ExpressionValue's
     * description untouched.
     */
    private ExpressionValue convertCustomFieldValuesListToExpressionValue(final List<CustomFieldValue> customFieldValues,
                                                                          final String fieldDescription) {
        ExpressionValue expressionValue;

        // if the list is empty, returns a empty string
        if (customFieldValues.size() == 0) {
            expressionValue = new ExpressionValue("");

            // if only one value, return a SimpleModel
        } else if (customFieldValues.size() == 1) {
            expressionValue = new ExpressionValue(convertCustomFieldValueToSimpleModel(customFieldValues.get(0)));

            // else, returns a vector of SimpleModel
        } else {
            expressionValue = new ExpressionValue(convertCustomFieldValuesListToSimpleModelVector(customFieldValues));
        }

        if (!fieldDescription.isEmpty()) {
            expressionValue.setFieldDescription(fieldDescription);
        }

        return expressionValue;
    }

    /**
     * Keeps the query order of the values, one SimpleModel per row, in a raw Vector as
     * ExpressionValue accepts it.
     */
    private Vector convertCustomFieldValuesListToSimpleModelVector(final List<CustomFieldValue> customFieldValues) {
        final Vector models = new Vector();
        for (CustomFieldValue customFieldValue : customFieldValues) {
            models.add(convertCustomFieldValueToSimpleModel(customFieldValue));
        }

        return models;
    }

    private JsonSerializer<CustomFieldValue> createJsonSerializer() {
        return new CustomFieldValueSerializer();
    }

    /**
     * Precedence is the item set for expression evaluation, then the current item, then 0 when
     * neither exists. A value of 0 makes item-based lookups match no real item.
     */
    private long getCurrentItemId(final TaskExecutionManager taskExecutionManager) {
        long currentItemId;

        if (taskExecutionManager.getCurrentItemForExpression() == null) {
            if (taskExecutionManager.getCurrentItem() == null) {
                currentItemId = 0;
            } else {
                currentItemId = taskExecutionManager.getCurrentItem().getId();
            }

        } else {
            currentItemId = taskExecutionManager.getCurrentItemForExpression().getId();
        }

        return currentItemId;
    }

    /**
     * Keeps only the first stored value of each field, and fields with no stored value add
     * nothing. So the result can be shorter than the input, and its positions need not line up
     * with it. The record id is resolved from the TaskExecutionManager singleton, not from any
     * location argument.
     */
    private ArrayList<CustomFieldValue> getCustomFieldsValueByCustomFieldLocation(List<CustomField> customFieldsLocation) {
        ArrayList<CustomFieldValue> customFieldsValue = new ArrayList<>();

        for (CustomField customFieldLocation : customFieldsLocation) {
            DataResult<CustomFieldValue> search = retrieveByCustomField(customFieldLocation, TaskExecutionManager.getInstance());
            List<CustomFieldValue> values = search.getQueryResult();
            if (!values.isEmpty()) {
                customFieldsValue.add(values.get(0));
            }
        }

        return customFieldsValue;
    }

    /**
     * The feature toggle is read again on every call, so a change to legacy list mode applies to
     * the next lookup.
     */
    private ExpressionValue getExpressionValueFromLegacyJson(final String customFieldId,
                                                             final Hashtable<String, CustomFieldImpl> localCustomFields) {
        FeatureToggleService featureToggleService = new FeatureToggleService();
        FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

        CustomFieldManager customFieldManager = new CustomFieldManager();
        ExpressionValue expressionValue = customFieldManager.getCustomFieldExpressionValue(localCustomFields, customFieldId, featureToggle.isLegacyModeOnListExpressions());

        return expressionValue;
    }

    /**
     * Applies each id change in list order, with one DAO update per entry.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChangeList){
        for(TaskIdChange taskIdChange : taskIdChangeList){
            long currentId = taskIdChange.getCurrentId();
            long newId = taskIdChange.getNewId();
            dao.replaceTaskIdWithCentralId(currentId, newId);
        }
    }

    /**
     * Mutates the CustomField returned by CustomFieldService, appending this value's internal
     * value to its identifiers and its external value to its values. Returns null when no field
     * has that central id, and callers skip such values.
     */
    public CustomField convertCustomFieldValueToOldCustomFieldStructure(final CustomFieldValue customFieldValue) {
        final CustomField customField = ((CustomFieldService) getServiceProvider().getService(CustomFieldService.class)).retrieveByCentralId(customFieldValue.getCustomFieldId());
        if (customField != null) {
            customField.getIdentifiers().add(customFieldValue.getInternalValue());
            customField.getValues().add(customFieldValue.getExternalValue());

            return customField;
        }

        return null;
    }

    /**
     * Starts from every stored location field that has values, keyed by the string form of its
     * central id. It overlays the given values, serializes the merged table with
     * CustomFieldManager and stores the JSON on the location. The location is changed in memory
     * only; nothing here persists it.
     */
    public void convertCustomFieldValuesToLocalCustomFields(final List<CustomFieldValue> customFieldValues, Location local) {

        CustomFieldService customFieldService= new CustomFieldService(getContext());

        List<CustomFieldImpl> customFields = customFieldService.getCustomFieldsLocationWithValues(true);

        Hashtable customFieldsHashtable = new Hashtable();
        for (CustomField customField : customFields) {
            customFieldsHashtable.put(String.valueOf(customField.getCentralId()), customField);
        }

        // overwrites the custom fields with the given values; a field with empty values is removed
        for (CustomFieldValue customFieldValue : customFieldValues) {
            CustomField customField = convertCustomFieldValueToOldCustomFieldStructure(customFieldValue);

            if (customField != null) {
                // Only index 0 of identifiers and values is checked, so a value whose internal and
                // external values are both empty strings drops the field from the JSON.
                if(customField.getIdentifiers().get(0).equals("") && customField.getValues().get(0).equals("")){
                    customFieldsHashtable.remove(String.valueOf(customField.getCentralId()));
                }else{
                    // Hashtable.put replaces any entry with the same key. If the list holds two
                    // values for one field, the later one wins. Wrapping in CustomFieldImpl keeps
                    // entries the same type as those loaded from the service.
                    customFieldsHashtable.put(String.valueOf(customField.getCentralId()), new CustomFieldImpl(customField));
                }
            }
        }

        // converts the new Hashtable of custom fields to json
        CustomFieldManager manager = new CustomFieldManager();
        String json = manager.getCustomFieldsAsJSON(customFieldsHashtable);
        local.setCustomFieldsUniqueField(json);
    }

    /**
     * Converts only when the field is backed by a custom entity data source, i.e. a non-zero id,
     * and the value reads as an integer. That integer is taken as the entry id, and the result is
     * a SimpleModel of the entry's alternative id and description. Every other case returns the
     * input object unchanged.
     */
    public ExpressionValue convertExpressionValueWithInternalIdToValueWithCustomEntityEntry(final ExpressionValue expressionValue,
                                                                                            final CustomField customField) {
        if (customField.getCustomEntityDataSourceId() != 0) {
            final CustomEntityEntryService entryService =(CustomEntityEntryService) getServiceProvider().getService(CustomEntityEntryService.class);

            if (expressionValue.toInteger() != null) {
                final CustomEntityEntry customEntityEntry = entryService.retrieveById(expressionValue.toInteger().longValue());
                return new ExpressionValue(new SimpleModel(customEntityEntry.getAlternativeId(), customEntityEntry.getDescription(), ""));
            }
        }

        return expressionValue;
    }

    /**
     * Registers CustomFieldValueSerializer so each element becomes a three-property object, and
     * the list becomes a JSON array. An empty list yields "[]".
     */
    public String convertValuesToJson(List<CustomFieldValue> customFieldValues) {
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(CustomFieldValue.class, createJsonSerializer());

        final Gson gson = builder.create();
        final String json = gson.toJson(customFieldValues);

        return json;
    }

    public DataResult<CustomFieldValue> deleteAllItemValues(){
        return dao.deleteByEntityType(CustomFieldEntityType.ITEM);
    }

    public DataResult<CustomFieldValue> deleteAllLocalValues(){
        return dao.deleteByEntityType(CustomFieldEntityType.LOCATION);
    }

    public void deleteAllRecordsIdUpdatedByTaskIdChangeExtractor() {
        dao.deleteAllRecordsIdUpdatedByTaskIdChangeExtractor();
    }

    public DataResult<CustomFieldValue> deleteByCustomEntity(CustomEntity customEntity) {
        return dao.deleteByCustomEntity(customEntity);
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdAndRecordId(final long customFieldId,
                                                                         final long recordId) {
        return dao.deleteByCustomFieldIdAndRecordId(customFieldId, recordId);
    }

    public DataResult<CustomFieldValue> deleteByCustomFieldIdIn(Set<Long> customFieldIds) {
        return dao.deleteByCustomFieldIdIn(customFieldIds);
    }

    public DataResult<CustomFieldValue> deleteByEntityTypeAndRecordIdIn(final CustomFieldEntityType customFieldEntityType,
                                                                         final Set<Long> recordIds) {
        return dao.deleteByEntityTypeAndRecordIdIn(customFieldEntityType, recordIds);
    }

    /**
     * Item values are keyed by the item's local id, while deleteByLocal uses the location's
     * central id. Both must match how values were stored as record ids.
     */
    public DataResult<CustomFieldValue> deleteByItem(Item item) {
        return dao.deleteByEntityTypeAndId(CustomFieldEntityType.ITEM, item.getId());
    }

    public DataResult<CustomFieldValue> deleteByLocal(Location local) {
        return dao.deleteByEntityTypeAndId(CustomFieldEntityType.LOCATION, local.getCentralId());
    }

    public void deleteByLocationId(long locationId) {
        dao.deleteByLocationId(locationId);
    }

    public void deleteByTaskId(long taskId) {
        dao.deleteByTaskId(taskId);
    }

    public DataResult<CustomFieldValue> deleteValuesFromUnknowItems(){
        return dao.deleteValuesFromUnknowItems();
    }

    /**
     * Linear scan where the first value with the field's central id wins. It returns "" both when
     * nothing matches and when the match is empty, so callers cannot tell the two apart.
     */
    public String findExternalValueByCustomField(final List<CustomFieldValue> customFieldValues,
                                                 final CustomField customField) {

        for (CustomFieldValue customFieldValue : customFieldValues) {
            if (customFieldValue.getCustomFieldId() == customField.getCentralId()) {
                return customFieldValue.getExternalValue();
            }
        }

        return "";
    }

    /**
     * A new retriever is built on each call from this service's context and the given manager, so
     * no state carries between lookups.
     */
    public ExpressionValue getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(final String customFieldId,
                                                                                             final TaskExecutionManager taskExecutionManager) {
        EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity retriever = new EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity(getContext(), taskExecutionManager);
        return retriever.getValue(customFieldId);
    }

    /**
     * Combines field metadata with the stored values for one record. If the field is unknown, the
     * description is "" and dataCameFromListField is false. Type "L" sets the flag to true. Any
     * exception, including a failing query, is printed and turned into an empty-string
     * ExpressionValue rather than propagated.
     */
    public ExpressionValue getExpressionValueFromDatabase(long recordId, long customFieldId){
        try{
            CustomFieldService customFieldService = new CustomFieldService(getContext());
            CustomField customField = customFieldService.retrieveByCentralId(customFieldId);

            DataResult<CustomFieldValue> search = retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);
            List<CustomFieldValue> values = search.getQueryResult();
            String fieldDescription = customField != null ? customField.getDescription() : "";

            ExpressionValue expressionValue = convertCustomFieldValuesListToExpressionValue( values,
                    fieldDescription );

            expressionValue.setDataCameFromListField(customField != null && customField.getType().equals("L"));
            return expressionValue;

        }catch (Exception e){
            e.printStackTrace();
            return new ExpressionValue("");
        }
    }

    public long getNextMinorNegativeCentralId(){
        return dao.getNextMinorNegativeValue("centralId");
    }

    /**
     * Missing context usually gives 0, and owner types without a case below also keep 0. For
     * example, LOCATION_TYPE parses the task location's type id, so "42" gives 42. A null task, a
     * null id or a non-numeric id is caught and yields 0. The TASK_ITEM and LOCATION_ITEM ids come
     * from the join services using the current task together with getCurrentItemId.
     */
    public long getRecordId(CustomField customField, TaskExecutionManager taskExecutionManager){
        long recordId = 0;

        switch (customField.getOwnerEntityType()) {
            case LOCATION_TYPE:
                try {
                    String locationTypeCentralId = taskExecutionManager.getCurrentTask().getLocation().getLocationTypeId();
                    recordId = Long.parseLong(locationTypeCentralId);
                } catch (Exception e) {
                    recordId = 0;
                }

                break;

            case PERSON:
                // PERSON values are keyed by the current agent's central id, independent of the
                // task.
                recordId = new AgentService(getContext()).getCurrentAgent().getCentralId();
                break;

            case ITEM:
                recordId = getCurrentItemId(taskExecutionManager);
                break;

            case LOCATION:
                if (taskExecutionManager.getCurrentTask() == null) {
                    recordId = 0;
                } else {
                    recordId = taskExecutionManager.getCurrentTask().getLocationId();
                }
                break;

            case TASK:
                if (taskExecutionManager.getCurrentTask() == null) {
                    recordId = 0;
                } else {
                    recordId = taskExecutionManager.getCurrentTask().getId();
                }
                break;

            case TASK_ITEM:
                recordId = new TaskItemService(getContext()).getIdByTaskAndItem(taskExecutionManager.getCurrentTask().getId(), getCurrentItemId(taskExecutionManager));
                break;
            case LOCATION_ITEM:
                recordId = new LocationItemService(getContext()).getIdByLocationAndItem(taskExecutionManager.getCurrentTask().getLocationId(), getCurrentItemId(taskExecutionManager));
                break;

        }

        return recordId;
    }

    /**
     * Has two modes. With createValueFromDefaultValue, it builds new, unsaved LOCATION values for
     * the location's central id, with internal and external values both set to the field's
     * default. Otherwise it reads stored values through getCustomFieldsValueByCustomFieldLocation,
     * and the local argument is not used.
     */
    public ArrayList<CustomFieldValue> populateCustomFieldValuesWithDefaultValuesOrOwnValues(Location local,
                                                                                             List<CustomField> customFieldsLocation,
                                                                                             boolean createValueFromDefaultValue) {
        final ArrayList<CustomFieldValue> customFieldsValue = new ArrayList<>();

        if (createValueFromDefaultValue) {
            for (CustomField customFieldLocation : customFieldsLocation) {
                final CustomFieldValue customFieldValue = new CustomFieldValue();
                customFieldValue.setCustomFieldId(customFieldLocation.getCentralId());
                customFieldValue.setEntityType(CustomFieldEntityType.LOCATION);
                customFieldValue.setExternalValue(customFieldLocation.getDefaultValue());
                customFieldValue.setInternalValue(customFieldLocation.getDefaultValue());
                customFieldValue.setCustomEntityId(customFieldLocation.getCustomEntityId());
                customFieldValue.setRecordId(local.getCentralId());
                customFieldsValue.add(customFieldValue);
            }
        } else {
            customFieldsValue.addAll(getCustomFieldsValueByCustomFieldLocation(customFieldsLocation));
        }

        return customFieldsValue;
    }

    public HashSet<Long> retrieveAllIds() {
        return dao.retrieveAllIds("centralId");
    }

    /**
     * Resolves the record id from the manager's current state and then queries by record id and
     * field central id, so results change as the current task or item changes.
     */
    public DataResult<CustomFieldValue> retrieveByCustomField(final CustomField customField,
                                                              final TaskExecutionManager taskExecutionManager) {
        long recordId = getRecordId(customField, taskExecutionManager);
        return retrieveByRecordIdAndCustomFieldId(recordId, customField.getCentralId());
    }

    public DataResult<CustomFieldValue> retrieveByRecordIdAndCustomFieldId(final long recordId,
                                                                           final long customFieldId) {
        return dao.retrieveByRecordIdAndCustomFieldId(recordId, customFieldId);
    }

    public HashSet<String> retrieveCustomFieldAndRecordIdWithNegativeIdsWithoutCustomEntityRelationship(){
        return dao.retrieveCustomFieldAndRecordIdWithNegativeIdsWithoutCustomEntityRelationship();
    }

    public HashSet<String> retrieveCustomFieldRecordIdAndInternalValueWithNegativeIdsWithCustomEntityRelationship() {
        return dao.retrieveCustomFieldRecordIdAndInternalValueWithNegativeIdsWithCustomEntityRelationship();
    }

    /**
     * Tries sources in an order set by two toggles and stops at the first non-blank value. With
     * migration disabled, only the legacy JSON is used. With legacy list mode, it tries the
     * relationship retriever and then the database. Otherwise it tries legacy JSON, then the
     * retriever, then the database. recordId is used only by the database step, where
     * customFieldId must parse as a long or Long.parseLong throws.
     */
    public ExpressionValue retrieveExpressionValue(final long recordId,
                                                   final String customFieldId,
                                                   final Hashtable<String, CustomFieldImpl> localCustomFields,
                                                   final TaskExecutionManager taskExecutionManager,
                                                   final boolean featureToggleCustomFieldEntityMigrationIsDisabled,
                                                          final boolean featureToggleLegacyModeOnListExpressions) {

        // Se estiver desabilitada a migração de entidades, utiliza o método antigo (JSON dos custom fields da entidade)
        if (featureToggleCustomFieldEntityMigrationIsDisabled) {
            return getExpressionValueFromLegacyJson(customFieldId, localCustomFields);
        }else if(featureToggleLegacyModeOnListExpressions){
            ExpressionValue expressionValue =
                getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(customFieldId, taskExecutionManager);

            if(expressionValue.isBlankValue()){
                expressionValue = getExpressionValueFromDatabase(recordId, Long.parseLong(customFieldId));
            }

            return expressionValue;
        } else {
            // Procura o valor no método antigo (JSON dos custom fields da entidade)
            ExpressionValue expressionValue = getExpressionValueFromLegacyJson(customFieldId, localCustomFields);

            // Se não encontrar o custom field no método antigo tenta então no novo método dos customs fields dos itens para entidades
            if (expressionValue.isBlankValue()) {
                expressionValue = getExpressionValueFromCustomFieldListRelationshipWithCustomEntity(customFieldId, taskExecutionManager);
            }

            // Se ainda não encontrar o custom field, então procura a resposta no banco de dados
            if (expressionValue.isBlankValue()) {
                expressionValue = getExpressionValueFromDatabase(recordId, Long.parseLong(customFieldId));
            }

            return expressionValue;
        }
    }

    public HashSet<Long> retrieveFeedbackByMobileIds(){
        return dao.retrieveFeedbackByMobileIds();
    }

    /**
     * Parses the external value of the structural value. Returns null when no structural field or
     * value exists, or when the text is not an int. For example, "15" gives 15, while "abc" prints
     * the exception and gives null.
     */
    public Integer retrieveIntStructuralCustomFieldValue(CustomFieldEntityType customFieldEntityType,
                                                         CustomFieldStructuralFunctionType customFieldStructuralFunctionType,
                                                         long recordId) {

        SimpleModel simpleModel = retrieveStructuralCustomFieldValue(customFieldEntityType, customFieldStructuralFunctionType, recordId);

        if (simpleModel != null) {
            try {
                return Integer.parseInt(simpleModel.getExternalValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Looks up the single structural field for the entity type and function. It returns the first
     * stored value for the record, or null when the field or any value is missing.
     */
    public CustomFieldValue retrieveStructuralCustomFieldValue(CustomFieldEntityType customFieldEntityType,
                                                               CustomFieldStructuralFunctionType customFieldStructuralFunctionType,
                                                               long recordId) {

        CustomFieldService customFieldService = getServiceProvider().getService(CustomFieldService.class);

        CustomField customField = customFieldService.retrieveStructuralCustomField(customFieldEntityType, customFieldStructuralFunctionType);
        if (customField != null) {
            DataResult<CustomFieldValue> customFieldsValues = retrieveByRecordIdAndCustomFieldId(recordId, customField.getCentralId());
            List<CustomFieldValue> customFieldValuesList = customFieldsValues.getQueryResult();

            if (customFieldValuesList.size() > 0) {
                return customFieldValuesList.get(0);
            }
        }

        return null;
    }

    public void transferCustomFieldValuesToRecreatedTask(final long previousTaskId, final long newTaskId) {
        dao.updateCustomFieldValuesToRecreatedTask(previousTaskId, newTaskId);
    }

    public DataResult<CustomFieldValue> updateByCustomFieldIdAndRecordId(final CustomFieldValue customFieldValue) {
        return dao.updateByCustomFieldIdAndRecordId(customFieldValue);
    }

    /**
     * Same as updateByCustomFieldIdAndRecordId but also keyed by internal value. This lets several
     * values of one list field on the same record be updated one at a time.
     */
    public DataResult<CustomFieldValue> updateByCustomFieldIdRecordIdAndInternalValue(final CustomFieldValue customFieldValue) {
        return dao.updateByCustomFieldIdRecordIdAndInternalValue(customFieldValue);
    }

    public void updateRecordIdFromMobileToServer(CustomEntityEntryExtractor.CustomEntityEntryFromMobileToServer customEntityEntryFromMobileToServer){
        dao.updateRecordIdFromMobileToServer(customEntityEntryFromMobileToServer);
    }
}

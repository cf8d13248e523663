/*
 * Syncs CustomField records keyed by their central id and keeps task and location search criteria
 * in step. For each record, extractRecord parses the columns in a fixed order and notes task or
 * location fields that are inactive or hidden from search. It then creates or updates active
 * fields and queues inactive ones through addIdToBeDeleted. onExtractEnd lets the base class
 * finish, removes the stored values of the queued fields and passes the noted fields to
 * SearchTaskAndLocationFieldsService. onExtractBegin must run before any record, because
 * createOrUpdate reads the id set it loads.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.type.CustomFieldSubType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CustomFieldExtractor extends EntityExtractor {


    private final CustomFieldService customFieldService;
    private final CustomFieldValueService customFieldValueService;
    private final SearchTaskAndLocationFieldsService searchTaskAndLocationFieldsService;
    /**
     * Created once per extractor and never cleared in this class, so repeated extractions with the
     * same instance keep earlier entries.
     */
    private final List<CustomField> customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria;

    private HashSet<Long> ids;

    public CustomFieldExtractor(final Context context) {
        this.customFieldService = new CustomFieldService(context);
        this.customFieldValueService = new CustomFieldValueService(context);

        searchTaskAndLocationFieldsService = new SearchTaskAndLocationFieldsService(context);
        customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria = new ArrayList<>();
    }

    private void addOnCustomFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria(final CustomField customField) {
        // Fields owned by any other entity type are never collected.
        if (customField.getOwnerEntityType() == CustomFieldEntityType.TASK || customField.getOwnerEntityType() == CustomFieldEntityType.LOCATION) {
            // A field is collected unless it is both active and shown as search criteria. So an
            // active field with showAsSearchCriteria false is collected, and so is an inactive
            // field with it true.
            if (!(customField.isActive() && customField.isShowAsSearchCriteria())) {
                this.customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria.add(customField);
            }
        }
    }

    private void createOrUpdate(CustomField customField) {
        // The central id, not a local id, is the key checked against the set loaded in
        // onExtractBegin.
        if (ids.contains(customField.getCentralId())) {
            customFieldService.update(customField);
        } else {
            ids.add(customField.getCentralId());
            customFieldService.create(customField);
        }
    }

    @Override
    public CrudService getService() {
        return customFieldService;
    }

    @Override
    public void onExtractBegin() {
        ids = customFieldService.retrieveAllIds();
    }

    @Override
    public void extractRecord(RecordData record) {
        CustomField customField = new CustomField();
        customField.setCentralId(record.getNextLong());
        customField.setDescription(record.getNextString());
        customField.setType(record.getNextString());
        customField.setAllowedToView(record.getNextBooleanAs1Or0());
        // The owner type is read as an integer and converted through parseByIdentifier. The
        // structural function, function and subtype below are read as strings and converted the
        // same way.
        int customFieldEntityTypeValue = record.getNextInt();
        customField.setOwnerEntityType(CustomFieldEntityType.parseByIdentifier(customFieldEntityTypeValue));
        long customEntityId = record.getNextLong();
        customField.setCustomEntityId(customEntityId);
        customField.setDisplayOrder(record.getNextInt());
        customField.setInternalListField(record.getNextString());
        customField.setExternalListField(record.getNextString());
        customField.setDefaultValue(record.getNextString());
        String alternativeId = record.getNextString();
        customField.setAlternativeId(alternativeId);
        customField.setMandatory(record.getNextBooleanAs1Or0());
        customField.setSize(record.getNextInt());
        customField.setStructural(record.getNextBooleanAs1Or0());

        String structuralFunction = record.getNextString();
        customField.setStructuralFunction(CustomFieldStructuralFunctionType.parseByIdentifier(structuralFunction));

        String CustomFieldFunction = record.getNextString();
        customField.setFunction(CustomFieldFunctionType.parseByIdentifier(CustomFieldFunction));

        customField.setActive(record.getNextBooleanAs1Or0());
        customField.setEditable(record.getNextBooleanAs1Or0());

        String subType = record.getNextString();
        customField.setSubType(CustomFieldSubType.parseByIdentifier(subType));

        customField.setShowAsSearchCriteria(record.getNextBooleanAs1Or0());

        // This runs before the active check, so an inactive field is collected for removal from
        // search criteria and also queued for deletion.
        addOnCustomFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria(customField);

        if (customField.isActive()) {
            createOrUpdate(customField);
        } else {
            super.addIdToBeDeleted(customField.getCentralId());
        }
    }

    @Override
    public void onExtractEnd() {
        // The base class finishes first; the queued ids are then used to remove custom field
        // values.
        super.onExtractEnd();

        //caso tenha itens a serem excluídos
        if (super.getIdsToBeDeleted().size() > 0){
            this.customFieldValueService.deleteByCustomFieldIdIn(super.getIdsToBeDeleted());
        }

        // This is called even when the list is empty.
        searchTaskAndLocationFieldsService.removeTaskOrLocationCustomFieldsFromSearchCriteria(customFieldsFromTaskOrLocationDisablesOrNotShowAsSearchCriteria);
    }
}

/*
 * Writes form values into custom entity entries, finding the entries to change or creating new
 * ones. loadCustomEntityEntriesToBeUpdated fills entriesByItem, either from one
 * alternative-identifier field or by matching the operation's criteria item by item. In criteria
 * mode it can queue unmatched items in recordsToInsert. insertCustomEntityEntry creates entries
 * for the queued items, or for every item of the activity historical when the queue is empty, and
 * adds them to entriesByItem. updateProperty sets each mapped value on every loaded entry of its
 * item, and onRetroalimentationFieldsEnd saves them. The two collections are shared state, so
 * loading or inserting must come before the update and record-reporting methods have anything to
 * act on.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.ItemIdAndGroupingDuplicatedItem;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationCriteria;
import com.cyvavik.umovandroid.model.retroalimentation.RetroalimentationFields;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CustomEntityEntryRetroalimentation extends EntityRetroalimentation {

    public final CustomEntityEntryService customEntityEntryService;
    /**
     * Maps each item and grouping pair to the entries its field values update; a put for the same
     * pair replaces the earlier list.
     */
    public final HashMap<ItemIdAndGroupingDuplicatedItem, List<CustomEntityEntry>> entriesByItem;
    /**
     * Raw list holding ItemIdAndGroupingDuplicatedItem pairs that matched no entry;
     * insertCustomEntityEntry treats it as a typed list of those pairs.
     */
    public final ArrayList recordsToInsert;

    public CustomEntityEntryRetroalimentation(Context context) {
        super(context);
        this.customEntityEntryService = new CustomEntityEntryService(context);
        this.entriesByItem = new HashMap<>();
        this.recordsToInsert = new ArrayList();
    }

    /**
     * Only fields whose target type is "customField" are handled; their target id must parse as a
     * long, or Long.parseLong throws NumberFormatException, and other target types are ignored.
     */
    private void createCustomFieldValuesForInsertOperation(ActivityHistorical activityHistorical) {
        for (RetroalimentationFields field : getRetroalimentation().getRetroalimentationFields()) {
            switch (field.getToFieldIdType()) {
                case "customField": {
                    long customFieldId = Long.parseLong(field.getToFieldId());
                    long fromSectionFieldId = field.getFromSectionFieldId();
                    boolean mustDeleteFieldValue = field.isMustDeleteToFieldValueWhenFromSectionFieldIsNull();
                    String operator = field.getOperator();
                    createOrUpdateCustomFieldValue(customFieldId, fromSectionFieldId, activityHistorical, mustDeleteFieldValue, operator);
                }
            }
        }
    }

    /**
     * Returns the value of the first field mapped to the requested column, or null when the status
     * forbids it or no field maps. The break only leaves the switch, so unmapped fields let the
     * loop go on; only "alternativeIdentifier" and "description" are recognized.
     */
    private String getPropertyValueToInsert(String property, ActivityHistorical activityHistorical, ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem) {
        for (RetroalimentationFields field : getRetroalimentation().getRetroalimentationFields()) {
            long fromSectionFieldId = field.getFromSectionFieldId();
            switch (property) {
                case "alternativeIdentifier": {
                    if (field.isFieldIdToCustomEntityAlternativeIdentifierColumn()) {
                        RetroalimentationPropertyStatus statusPropertyRetroalimentation = getPropertyStatus(activityHistorical, itemIdAndGroupingDuplicatedItem, fromSectionFieldId, false);
                        if (statusPropertyRetroalimentation.isMustDoPropertyRetroalimentation()) {
                            return statusPropertyRetroalimentation.getValue();
                        } else {
                            return null;
                        }
                    }
                }
                break;
                case "description": {
                    if (field.isFieldIdToCustomEntityDescriptionColumn()) {
                        RetroalimentationPropertyStatus statusPropertyRetroalimentation = getPropertyStatus(activityHistorical, itemIdAndGroupingDuplicatedItem, fromSectionFieldId, false);
                        if (statusPropertyRetroalimentation.isMustDoPropertyRetroalimentation()) {
                            return statusPropertyRetroalimentation.getValue();
                        } else {
                            return null;
                        }
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Reads the alternative identifier from the default item, with grouping id 0 unless in
     * execution moment 2, where the current item's grouping id is used. A missing or empty value
     * loads nothing. Otherwise the query result is stored under the default item pair even when it
     * is empty.
     */
    private void loadCustomEntityEntryToBeUpdatedFromOnlyAlternativeIdentifier(ActivityHistorical activityHistorical) {
        long alternativeIdentifierSectionFieldId = getRetroalimentation().getOperation().getAlternativeIdentifierFromSectionFieldId();
        long defaultItemGroupingDuplicateItemId = 0;
        if (getRetroalimentation().getExecutionMoment() == 2) {
            defaultItemGroupingDuplicateItemId = getCurrentItem().getGroupingDuplicateItemId();
        }

        FieldHistorical fieldHistoricalAlternativeId = getFieldHistorical(activityHistorical, getDefaultItemId(), defaultItemGroupingDuplicateItemId, alternativeIdentifierSectionFieldId);
        if (fieldHistoricalAlternativeId != null) {
            String alternativeId = fieldHistoricalAlternativeId.getValue();
            if (!alternativeId.isEmpty()) {
                long customEntityId = getRetroalimentation().getEntityId();
                List<CustomEntityEntry> entries = this.customEntityEntryService.retrieveByCustomEntityIdAndAlternativeIdentifier(customEntityId, alternativeId).getQueryResult();
                ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
                itemIdAndGroupingDuplicatedItem.setItemId(getDefaultItemId());
                itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(defaultItemGroupingDuplicateItemId);
                this.entriesByItem.put(itemIdAndGroupingDuplicatedItem, entries);
            }
        }
    }

    /**
     * Criteria that target a custom field parse their field string as a long id and are flagged
     * numeric only when that field's type is exactly "N"; other criteria keep their current flag.
     */
    private void setRetroalimentationCriteriaAsNumeric(RetroalimentationCriteria criteria) {
        if (criteria.isCustomFieldFieldType()) {
            long customFieldId = Long.parseLong(criteria.getField());
            if (super.getCustomField(customFieldId).getType().equals("N")) {
                criteria.setFieldIsNumeric(true);
            }
        }
    }

    /**
     * Execution moment 2 checks only the current item; other moments check every distinct item and
     * grouping pair recorded for the activity historical.
     */
    private void loadCustomEntityEntryToBeUpdatedFromRetroalimentationCriteriasMode(ActivityHistorical activityHistorical, boolean insertNewCustomEntityEntryIfNotExists) {
        List<ItemIdAndGroupingDuplicatedItem> items;
        if (getRetroalimentation().getExecutionMoment() == 2) {
            items = new ArrayList<>(1);
            ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem = new ItemIdAndGroupingDuplicatedItem();
            itemIdAndGroupingDuplicatedItem.setItemId(getCurrentItem().getId());
            itemIdAndGroupingDuplicatedItem.setGroupingDuplicatedItem(getCurrentItem().getGroupingDuplicateItemId());
            items.add(itemIdAndGroupingDuplicatedItem);
        } else {
            items = this.fieldHistoricalService.retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(activityHistorical.getId());
        }
        for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : items) {
            List<RetroalimentationCriteria> criteriaList = getRetroalimentation().getOperation().getCriterias();
            HashMap<RetroalimentationCriteria, FieldHistorical> fieldValuesIntoCriteria = new HashMap<>(criteriaList.size());
            boolean someFieldHistoricalWasNotFound = false;
            // Every criterion needs a stored value for this item; the first missing one stops
            // collection, so a partial map is never queried.
            for (RetroalimentationCriteria criteria : criteriaList) {
                //MARKS THE CRITERIA AS NUMERIC WHEN ITS CUSTOM FIELD IS OF TYPE 'N'
                setRetroalimentationCriteriaAsNumeric(criteria);
                FieldHistorical fieldHistorical = (FieldHistorical) this.fieldHistoricalService.retrieveByActivityHistoricalFieldItemAndGroupingDuplicatedItem(activityHistorical.getId(), criteria.getFromSectionFieldId(), itemIdAndGroupingDuplicatedItem.getItemId(), itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem()
                ).getFirstElementFromQueryResult();
                if (fieldHistorical != null) {
                    fieldValuesIntoCriteria.put(criteria, fieldHistorical);
                } else {
                    someFieldHistoricalWasNotFound = true;
                    break;
                }
            }

            // Example with two criteria: an item with both values that matches three entries maps
            // to those three; an item with no match, or lacking the second value, is queued for
            // insertion only when insertNewCustomEntityEntryIfNotExists is true.
            if (!someFieldHistoricalWasNotFound) {
                long customEntityId = getRetroalimentation().getEntityId();
                List<CustomEntityEntry> customEntityEntries = this.customEntityEntryService.retrieveByRetroalimentationCriterias(customEntityId, fieldValuesIntoCriteria).getQueryResult();
                if (customEntityEntries.isEmpty()) {
                    if (insertNewCustomEntityEntryIfNotExists) {
                        this.recordsToInsert.add(itemIdAndGroupingDuplicatedItem);
                    }
                } else {
                    this.entriesByItem.put(itemIdAndGroupingDuplicatedItem, customEntityEntries);
                }
            } else {
                if (insertNewCustomEntityEntryIfNotExists) {
                    this.recordsToInsert.add(itemIdAndGroupingDuplicatedItem);
                }
            }
        }
    }

    /**
     * Criteria mode applies only when the operation has a non-null, non-empty criteria list.
     */
    private boolean mustDoUpdateByRetroalimentationCriterias() {
        List<RetroalimentationCriteria> criteriaList = getRetroalimentation().getOperation().getCriterias();
        return criteriaList != null && criteriaList.size() > 0;
    }

    /**
     * Any positive field id selects alternative-identifier mode, which
     * loadCustomEntityEntriesToBeUpdated checks before criteria mode, so it wins when both are
     * configured.
     */
    private boolean mustDoUpdateOnlyByAlternativeIdentifier() {
        long alternativeIdentifierFieldId = getRetroalimentation().getOperation().getAlternativeIdentifierFromSectionFieldId();
        return alternativeIdentifierFieldId > 0;
    }

    @Override
    public List<RecordIdAndItemIdWithGroupingDuplicateItem> getRecordIdsAndItemIdsWithGroupingDuplicateItems(ActivityHistorical activityHistorical, long activityExecutionId) {
        final List<RecordIdAndItemIdWithGroupingDuplicateItem> recordsAndItems = new ArrayList<>();
        if (!this.entriesByItem.isEmpty()) {
            Set<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItems = this.entriesByItem.keySet();
            for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItems) {
                List<CustomEntityEntry> entries = this.entriesByItem.get(itemIdAndGroupingDuplicatedItem);
                for (CustomEntityEntry entry : entries) {
                    RecordIdAndItemIdWithGroupingDuplicateItem record = new RecordIdAndItemIdWithGroupingDuplicateItem();
                    record.setRecordId(entry.getId());
                    record.setItemId(itemIdAndGroupingDuplicatedItem.getItemId());
                    record.setGroupingDuplicateItemId(itemIdAndGroupingDuplicatedItem.getGroupingDuplicatedItem());
                    recordsAndItems.add(record);
                }
            }
        }
        return recordsAndItems;
    }

    public void insertCustomEntityEntry(ActivityHistorical activityHistorical) {
        List<ItemIdAndGroupingDuplicatedItem> items;
        // Queued items take priority; only when the queue is empty are all distinct items of the
        // activity historical used, and the queue is not cleared here.
        if (thereAreRecordsToBeInsertedAfterUpdateOperation()) {
            //IF MUST INSERT CUSTOMENTITYENTRY AFTERUPDATE OPERATION GET ITEMS TO BE INSERTED TO INSERT CUSTOMENTITYENTRY
            items = this.recordsToInsert;
        } else {
            //GET ITEMS FROM 'FIELDHISTORICAL' TABLE
            items = this.fieldHistoricalService.retrieveDistinctItemsAndGroupingDuplicateItemsByActivityHistorical(activityHistorical.getId());
        }

        for (ItemIdAndGroupingDuplicatedItem item : items) {
            //GET ALTERNATIVE IDENTIFIER FIRST
            String alternativeId = getPropertyValueToInsert("alternativeIdentifier", activityHistorical, item);

            String description = getPropertyValueToInsert("description", activityHistorical, item);

            boolean mustInsertCustomEntityEntry = true;
            // Both the alternative identifier and the description must be non-empty, so an item
            // lacking either one (null or "") gets no entry.
            if (TextUtils.isEmpty(alternativeId) || TextUtils.isEmpty(description)) {
                mustInsertCustomEntityEntry = false;
            }

            if (mustInsertCustomEntityEntry) {
                //INSERT CUSTOM ENTITY ENTRY
                long austEntryId = this.customEntityEntryService.getNextMinorNegativeId();
                CustomEntityEntry customEntityEntry = new CustomEntityEntry();
                customEntityEntry.setId(austEntryId);
                customEntityEntry.setCustomEntityId(getRetroalimentation().getEntityId());
                customEntityEntry.setAlternativeId(alternativeId);
                customEntityEntry.setDescription(description);
                this.customEntityEntryService.create(customEntityEntry);

                ArrayList<CustomEntityEntry> customEntityEntries = new ArrayList<>(1);
                customEntityEntries.add(customEntityEntry);
                // Replaces any list already held for this item, so later property updates and the
                // final save act on the new entry alone.
                this.entriesByItem.put(item, customEntityEntries);

                //CREATE CUSTOMFIELD VALUES FOR 'customField' TARGET FIELDS
                createCustomFieldValuesForInsertOperation(activityHistorical);
            }
        }
    }

    /**
     * When neither mode is configured nothing is loaded, leaving entriesByItem and recordsToInsert
     * as they were.
     */
    public void loadCustomEntityEntriesToBeUpdated(ActivityHistorical activityHistorical, boolean insertNewCustomEntityEntryIfNotExists) {
        if (mustDoUpdateOnlyByAlternativeIdentifier()) {
            //1. FINDS AND LOADS 'CUSTOM ENTITY ENTRY' IF MUST UPDATE ONLY BY 'ALTERNATIVE IDENTIFIER' FIELD VALUE AND DON'T INSERT NEW CUSTOM ENTITY ENTRY IF NOT FOUND DATA
            loadCustomEntityEntryToBeUpdatedFromOnlyAlternativeIdentifier(activityHistorical);
        } else if (mustDoUpdateByRetroalimentationCriterias()) {
            //2. FINDS AND LOADS 'CUSTOM ENTITY ENTRY' IF MUST UPDATE BY CRITERIAS
            //INFO: IF ('insertNewCustomEntityEntryIfNotExists' is 'TRUE') THEN MUST INSERT NEW CUSTOM ENTITY ENTRY IF NOT FOUND DATA
            loadCustomEntityEntryToBeUpdatedFromRetroalimentationCriteriasMode(activityHistorical, insertNewCustomEntityEntryIfNotExists);
        }
    }

    @Override
    public void onRetroalimentationFieldsEnd() {
        // Saves every loaded entry, including ones created earlier by insertCustomEntityEntry.
        if (!this.entriesByItem.isEmpty()) {
            Set<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItems = this.entriesByItem.keySet();
            for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItems) {
                List<CustomEntityEntry> entries = this.entriesByItem.get(itemIdAndGroupingDuplicatedItem);
                for (CustomEntityEntry entry : entries) {
                    this.customEntityEntryService.update(entry);
                }
            }
        }
    }

    @Override
    public void onRetroalimentationFieldsStart() {
    }

    /**
     * True when criteria mode queued at least one unmatched item; insertCustomEntityEntry uses it
     * to choose its item source.
     */
    public boolean thereAreRecordsToBeInsertedAfterUpdateOperation() {
        return this.recordsToInsert.size() > 0;
    }

    public boolean thereAreRecordsToBeUpdated() {
        return this.entriesByItem.size() > 0;
    }

    /**
     * The property status is computed per entry with that entry's item pair, so every entry under
     * one item receives the same value; property names other than the two handled change nothing.
     */
    @Override
    public void updateProperty(String property, long fieldId, ActivityHistorical activityHistorical, boolean mustDeleteFieldValue) {
        if (!this.entriesByItem.isEmpty()) {
            Set<ItemIdAndGroupingDuplicatedItem> itemIdAndGroupingDuplicatedItems = this.entriesByItem.keySet();
            for (ItemIdAndGroupingDuplicatedItem itemIdAndGroupingDuplicatedItem : itemIdAndGroupingDuplicatedItems) {
                List<CustomEntityEntry> entries = this.entriesByItem.get(itemIdAndGroupingDuplicatedItem);
                for (CustomEntityEntry entry : entries) {
                    RetroalimentationPropertyStatus statusPropertyRetroalimentation = getPropertyStatus(activityHistorical, itemIdAndGroupingDuplicatedItem, fieldId, mustDeleteFieldValue);
                    if (statusPropertyRetroalimentation.isMustDoPropertyRetroalimentation()) {
                        switch (property) {
                            case "alternativeIdentifier":
                                entry.setAlternativeId(statusPropertyRetroalimentation.getValue());
                                break;
                            case "description":
                                entry.setDescription(statusPropertyRetroalimentation.getValue());
                                break;
                        }
                    }
                }
            }
        }
    }

}

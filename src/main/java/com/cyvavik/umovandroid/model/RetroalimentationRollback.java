/*
 * A plain data holder that ties a record to a custom field, an activity historical, an item, a
 * section and a duplicated-item grouping, together with a reverse operator string and a section
 * field value. Every field is public and also has a getter and setter that read or write it
 * directly, with no checks and no derived values, so callers may use either path.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;

public class RetroalimentationRollback {
    public long id;
    /**
     * Nullable enum reference with no default here, so it stays null until a setter or direct
     * assignment fills it.
     */
    public CustomFieldEntityType entityType;
    public long recordId;
    public long customFieldId;
    public long activityHistoricalId;
    public long itemId;
    public long sectionId;
    /**
     * Both strings are stored exactly as given and start as null, unlike the empty-string defaults
     * used in several sibling model classes.
     */
    public String reverseOperator;
    public String sectionFieldValue;
    /**
     * Like the other long ids, this starts at 0 when never set; the class gives 0 no special
     * meaning.
     */
    public long groupingDuplicateItemId;

    public long getActivityHistoricalId() {
        return activityHistoricalId;
    }

    public long getCustomFieldId() {
        return customFieldId;
    }

    public CustomFieldEntityType getEntityType() {
        return entityType;
    }

    public long getGroupingDuplicateItemId() {
        return groupingDuplicateItemId;
    }

    public long getId() {
        return id;
    }

    public long getItemId() {
        return itemId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getReverseOperator() {
        return reverseOperator;
    }

    public String getSectionFieldValue() {
        return sectionFieldValue;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setActivityHistoricalId(long activityHistoricalId) {
        this.activityHistoricalId = activityHistoricalId;
    }

    public void setCustomFieldId(long customFieldId) {
        this.customFieldId = customFieldId;
    }

    public void setEntityType(CustomFieldEntityType entityType) {
        this.entityType = entityType;
    }

    public void setGroupingDuplicateItemId(long groupingDuplicateItemId) {
        this.groupingDuplicateItemId = groupingDuplicateItemId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setReverseOperator(String reverseOperator) {
        this.reverseOperator = reverseOperator;
    }

    public void setSectionFieldValue(String sectionFieldValue) {
        this.sectionFieldValue = sectionFieldValue;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}

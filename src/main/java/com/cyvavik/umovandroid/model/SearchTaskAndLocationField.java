/*
 * Describes one searchable field for task and location searches: its id, its label, whether it is
 * custom, whether it is selected, and an integer origin code that two predicates read.
 * isStaticField recognises a fixed set of six built-in field ids.
 */
package com.cyvavik.umovandroid.model;

public class SearchTaskAndLocationField {
    public String fieldId;
    public String fieldDescription;
    public boolean customField;
    public boolean selected;
    /**
     * Origin code: 1 makes isCustomFieldWithOriginFromTask true and 2 makes
     * isCustomFieldWithOriginFromLocation true; any other value, including the default 0, makes
     * both false.
     */
    public int customFieldOrigin;

    public String getFieldDescription() {
        return fieldDescription;
    }

    public String getFieldId() {
        return fieldId;
    }

    public boolean isCustomField() {
        return customField;
    }

    public boolean isCustomFieldWithOriginFromLocation() {
        return customFieldOrigin == 2;
    }

    public boolean isCustomFieldWithOriginFromTask() {
        return customFieldOrigin == 1;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Matches fieldId exactly and case-sensitively against six fixed ids; fieldId must be set
     * first, because calling equals on a null fieldId throws NullPointerException.
     */
    public boolean isStaticField() {
        return
            this.fieldId.equals("task.searchableLocationAlternativeIdColumn") || this.fieldId.equals("task.searchableLocationDescriptionColumn")
            || this.fieldId.equals("task.searchableLocationAddressColumn") || this.fieldId.equals("task.searchableObservationColumn")
            || this.fieldId.equals("task.searchableLocationCorporateNameColumn") || this.fieldId.equals("task.searchableAlternativeIdColumn");
    }

    public void setCustomField(boolean customField) {
        this.customField = customField;
    }

    public void setCustomFieldOrigin(int customFieldOrigin) {
        this.customFieldOrigin = customFieldOrigin;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

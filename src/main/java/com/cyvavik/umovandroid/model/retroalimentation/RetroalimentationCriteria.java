package com.cyvavik.umovandroid.model.retroalimentation;

/**
 * Matches custom entity entries to update: the value of a section field must equal a custom
 * field ("customField", field holds its id) or a column ("property", field holds
 * "alternativeIdentifier" or "description") of the entry.
 */
public class RetroalimentationCriteria {

    private String field;

    private String fieldType;

    private long fromSectionFieldId;

    /**
     * Set at run time for numeric custom fields, so values are compared as numbers.
     */
    private transient boolean fieldIsNumeric;

    public String getField() {
        return field;
    }

    public long getFromSectionFieldId() {
        return fromSectionFieldId;
    }

    public boolean isCustomFieldFieldType() {
        return "customField".equals(fieldType);
    }

    public boolean isPropertyFieldType() {
        return "property".equals(fieldType);
    }

    public boolean isFieldIsNumeric() {
        return fieldIsNumeric;
    }

    public void setFieldIsNumeric(boolean fieldIsNumeric) {
        this.fieldIsNumeric = fieldIsNumeric;
    }

    /**
     * The CUSTOMENTITYENTRY column of a property criteria.
     */
    public String getPropertyColumnName() {
        return "alternativeIdentifier".equals(field) ? "alternativeId" : field;
    }
}

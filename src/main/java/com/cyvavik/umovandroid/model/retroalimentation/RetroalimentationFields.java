package com.cyvavik.umovandroid.model.retroalimentation;

/**
 * One value written back: from a section field to a custom field ("customField", toFieldId holds
 * its id) or a property ("property", toFieldId holds the property name) of the entity.
 */
public class RetroalimentationFields {

    private long fromSectionFieldId;

    private String toFieldId;

    private String toFieldIdType;

    private boolean mustDeleteToFieldValueWhenFromSectionFieldIsNull;

    private String operator;

    public long getFromSectionFieldId() {
        return fromSectionFieldId;
    }

    public String getToFieldId() {
        return toFieldId;
    }

    public String getToFieldIdType() {
        return toFieldIdType;
    }

    public boolean isMustDeleteToFieldValueWhenFromSectionFieldIsNull() {
        return mustDeleteToFieldValueWhenFromSectionFieldIsNull;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isFieldIdToCustomEntityAlternativeIdentifierColumn() {
        return "property".equals(toFieldIdType) && "alternativeIdentifier".equals(toFieldId);
    }

    public boolean isFieldIdToCustomEntityDescriptionColumn() {
        return "property".equals(toFieldIdType) && "description".equals(toFieldId);
    }
}

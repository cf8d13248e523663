/*
 * Describes one history value: its section, item, group and section-field ids plus internal and
 * external string values and originCustomEntityEntryValues. Setters fill an instance from a
 * response. A newly built instance also supplies the GraphQL selection that requests exactly these
 * seven fields under historyValues.
 */
package com.cyvavik.umovandroid.graphql.response;

public class FieldHistoricalResponseValues implements GraphQLFieldsInterface {
    private long sectionId;
    private long itemId;
    private long groupFields;
    private long sectionFieldId;
    /**
     * The internal and external values are both kept as raw strings, and no parsing or conversion
     * happens in this class.
     */
    private String internalValue;
    private String externalValue;
    private String originCustomEntityEntryValues;

    public String getExternalValue() {

        return externalValue;
    }

    /**
     * Each name in the selection matches a field of this class, so adding a field means adding it
     * both here and as a member to keep request and object aligned. The leading and trailing
     * spaces let the text be concatenated straight into the query built in
     * ActivityHistoricalResponseHistory.
     */
    @Override
    public String getGraphQLFields() {
        return " historyValues { " +
                " sectionId " +
                " itemId " +
                " groupFields " +
                " sectionFieldId " +
                " internalValue " +
                " externalValue " +
                " originCustomEntityEntryValues " +
                " } ";
    }

    public long getGroupFields() {
        return groupFields;
    }

    public String getInternalValue() {
        return internalValue;
    }

    public long getItemId() {
        return itemId;
    }

    public String getOriginCustomEntityEntryValues() {
        return originCustomEntityEntryValues;
    }

    public long getSectionFieldId() {
        return sectionFieldId;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setExternalValue(String externalValue) {
        this.externalValue = externalValue;
    }

    public void setGroupFields(long groupFields) {
        this.groupFields = groupFields;
    }

    public void setInternalValue(String internalValue) {
        this.internalValue = internalValue;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setOriginCustomEntityEntryValues(String originCustomEntityEntryValues) {
        this.originCustomEntityEntryValues = originCustomEntityEntryValues;
    }

    public void setSectionFieldId(long sectionFieldId) {
        this.sectionFieldId = sectionFieldId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }
}

/*
 * Describes one equality condition on a custom entity record and renders it as SQL fragments for a
 * query that aliases the entity table as CEE and the item table as I. toSql builds the condition,
 * and getCustomFieldValueInnerJoinSqlStatement builds the join that the custom-field branch of
 * toSql relies on. Both derive the same alias from customFieldId, so a custom-field clause needs
 * its join added to the same query with the same id.
 */
package com.cyvavik.umovandroid.dao.customcriteria.customentitymultiplefilterfunctionoperandsqlmodel;

public class WhereClauseToGetCustomEntityRecord {

    public boolean customField;
    public boolean alternativeIdField;
    public boolean descriptionField;
    public String itemColumnToCompare;
    public String valueToCompare;
    public long customFieldId;
    public boolean valueFromItemColumnToCompare;

    /**
     * The alias depends only on the id, so fields 42 and 43 give "CF_42" and "CF_43" and can be
     * joined side by side, while two clauses with the same id share one alias.
     */
    private String getCustomFieldValueTableAlias() {
        return "CF_" + getCustomFieldId();
    }

    public long getCustomFieldId() {
        return customFieldId;
    }

    /**
     * For field 42 and entity 7 this yields "inner join CUSTOMFIELDVALUE CF_42 on CEE.id =
     * CF_42.entityId and CF_42.entityType = 6 and CEE.customEntityId = 7 ". The trailing space
     * lets the next fragment be appended directly.
     */
    public String getCustomFieldValueInnerJoinSqlStatement(long customEntityId) {
        StringBuilder sql = new StringBuilder();
        sql.append("inner join ").append("CUSTOMFIELDVALUE").append(" ");

        String customFieldValueTableAlias = getCustomFieldValueTableAlias();
        sql.append(customFieldValueTableAlias).append(" on CEE.").append("id").append(" = ")
                .append(customFieldValueTableAlias).append(".").append("entityId").append(" and ")
                .append(customFieldValueTableAlias).append(".").append("entityType").append(" = ").append(6)
                .append(" and ")
                .append("CEE.").append("customEntityId").append(" = ").append(customEntityId)
                .append(" ");

        return sql.toString();
    }

    public String getItemColumnToCompare() {
        return itemColumnToCompare;
    }

    public String getValueToCompare() {
        return valueToCompare;
    }

    public boolean isAlternativeIdField() {
        return alternativeIdField;
    }

    public boolean isCustomField() {
        return customField;
    }

    public boolean isDescriptionField() {
        return descriptionField;
    }

    public boolean isValueFromItemColumnToCompare() {
        return valueFromItemColumnToCompare;
    }

    public void setAlternativeIdField(boolean alternativeIdField) {
        this.alternativeIdField = alternativeIdField;
    }

    public void setCustomField(boolean customField) {
        this.customField = customField;
    }

    public void setCustomFieldId(long customFieldId) {
        this.customFieldId = customFieldId;
    }

    public void setDescriptionField(boolean descriptionField) {
        this.descriptionField = descriptionField;
    }

    public void setItemColumnToCompare(String itemColumnToCompare) {
        this.itemColumnToCompare = itemColumnToCompare;
    }

    public void setValueFromItemColumnToCompare(boolean valueFromItemColumnToCompare) {
        this.valueFromItemColumnToCompare = valueFromItemColumnToCompare;
    }

    public void setValueToCompare(String valueToCompare) {
        this.valueToCompare = valueToCompare;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder();

        // Checked in order, so alternativeId wins over description. When neither flag is set, the
        // custom-field branch runs whether or not customField is true.
        if(isAlternativeIdField()){
            sql.append("CEE.").append("alternativeId").append(" = ");
        }
        else if(isDescriptionField()) {
            sql.append("CEE.").append("description").append(" = ");
        }
        else {
            String customFieldValueTableAlias = getCustomFieldValueTableAlias();
            sql.append(customFieldValueTableAlias).append(".")
                    .append("customFieldId").append(" = ")
                    .append(getCustomFieldId()).append(" and ")
                    .append(customFieldValueTableAlias).append(".")
                    .append("externalValue").append(" = ");
        }

        // The item column name is appended as-is without quoting, for example "CEE.alternativeId =
        // I.someColumn ".
        if(isValueFromItemColumnToCompare()) {
            sql.append("I.").append(getItemColumnToCompare()).append(" ");
        }
        else {
            // Single quotes are doubled so the value stays inside the SQL string literal
            String value = getValueToCompare();
            // The ternary has type String, so a null value goes through append(String) and
            // produces the literal 'null'. A value such as O'Neil becomes 'O''Neil'.
            sql.append("'").append(value == null ? null : value.replace("'", "''")).append("' ");
        }

        return sql.toString();
    }
}

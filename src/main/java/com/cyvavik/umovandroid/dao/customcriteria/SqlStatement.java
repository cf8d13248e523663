/*
 * Holds one SQL fragment together with flags about where its value comes from; toString returns
 * the raw fragment so it can be concatenated straight into a query.
 */
package com.cyvavik.umovandroid.dao.customcriteria;

public class SqlStatement {

    public final boolean numericCustomField;
    public final boolean fromCustomFieldFromCustomEntity;
    public final String statement;
    /**
     * The only mutable flag: the constructor does not set it, so it stays false until
     * setDataFromListValues is called.
     */
    public boolean dataFromListValues;

    public SqlStatement(boolean fromCustomFieldFromCustomEntity, String statement, boolean numericCustomField) {
        this.fromCustomFieldFromCustomEntity = fromCustomFieldFromCustomEntity;
        this.statement = statement;
        this.numericCustomField = numericCustomField;
    }

    public boolean isDataFromListValues() {
        return dataFromListValues;
    }

    public void setDataFromListValues(boolean dataFromListValues) {
        this.dataFromListValues = dataFromListValues;
    }

    public boolean isFromCustomFieldFromCustomEntity() {
        return fromCustomFieldFromCustomEntity;
    }

    public boolean isNumericCustomField() {
        return numericCustomField;
    }

    @Override
    public String toString() {
        return statement;
    }
}

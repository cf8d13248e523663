/*
 * Maps each item field an expression can reference to its identifier and to the database column
 * that holds it.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.item

enum class ItemOperandFieldType(val identifier: String, val databaseTableColumn: String) {

    CUSTOM_FIELD1("1", "customField1"),
    CUSTOM_FIELD2("2", "customField2"),
    CUSTOM_FIELD3("3", "customField3"),
    CUSTOM_FIELD4("4", "customField4"),
    CUSTOM_FIELD5("5", "customField5"),
    CUSTOM_FIELD6("6", "customField6"),
    CUSTOM_FIELD7("7", "customField7"),
    CUSTOM_FIELD8("8", "customField8"),
    CUSTOM_FIELD9("9", "customField9"),
    CUSTOM_FIELD10("10", "customField10"),
    DESCRIPTION("description", "description"),
    ALTERNATIVEID("alternativeId", "alternativeId"),
    /**
     * CUSTOMFIELD and UNKNOW share one identifier, so the identifier alone cannot tell these two
     * apart.
     */
    CUSTOMFIELD("","customFieldsUniqueField"),
    UNKNOW("","");
}

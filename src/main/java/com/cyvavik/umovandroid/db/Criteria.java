/*
 * Builds the text of a SQL WHERE clause in whereClause, one parenthesized condition at a time, and
 * also carries an order-by column and direction for callers to read. The public and/or methods and
 * the constructors feed the four-argument put, which renders "column operator value". That text
 * then goes to the two-argument put, which adds the connector and the parentheses, while
 * convertValue decides how each value becomes SQL text. For example, new Criteria("NAME",
 * "O'Neil").and("ID", "IN", "1;2") yields "(NAME = 'O''Neil') AND (ID IN (1,2))".
 */
package com.cyvavik.umovandroid.db;

import app.callbacks.LogHelper;

import java.util.Arrays;
import java.util.Collection;

public class Criteria {

    public final StringBuffer whereClause = new StringBuffer();
    public String orderByColumnName;
    public boolean orderByDesc;

    public Criteria() {}

    /**
     * Each item becomes a quoted literal with its single quotes doubled, and the items are
     * comma-separated inside parentheses, so an empty collection gives "()". The counter i keeps
     * the comma off the last item.
     */
    private String convertCollectionValue(Collection collection) {
        StringBuilder stringBuilder = new StringBuilder();

        int i = 0;
        stringBuilder.append("(");

        for (Object item : collection) {
            stringBuilder.append("'");
            stringBuilder.append(item.toString().replace("'", "''"));
            stringBuilder.append("'");

            if (i < collection.size() - 1) {
                stringBuilder.append(",");
            }
            i++;
        }

        stringBuilder.append(")");

        return stringBuilder.toString();
    }

    private void put(String logicalConnector, String columnName, Object value) {
        put(logicalConnector, columnName, "=", value);
    }

    private String putBetweenQuotes(Object object) {
        String safeValue = object.toString();
        safeValue = safeValue.replace("'", "''");

        return "'" + safeValue + "'";
    }

    public Criteria and(String columnName, Object value) {
        put("AND", columnName, value);
        return this;
    }

    /**
     * Null becomes the bare word null and booleans become 1 or 0. Collections and arrays become a
     * quoted list, and anything else uses its toString, so a nested Criteria contributes its own
     * clause text.
     */
    public String convertValue(Object value) {
        String textedValue;

        if (value == null) {
            textedValue = "null";
        } else if (value instanceof Boolean) {
            if ((Boolean) value) {
                textedValue = "1";
            } else {
                textedValue = "0";
            }
        } else if (value instanceof Collection) {
            textedValue = convertCollectionValue((Collection) value);
        } else if (value instanceof Object[]) {
            textedValue = convertCollectionValue(Arrays.asList((Object[]) value));
        } else {
            textedValue = value.toString();
        }

        return textedValue;
    }

    public String getOrderByColumnName() {
        return orderByColumnName;
    }

    public boolean isOrderByDesc() {
        return orderByDesc;
    }

    public Criteria or(String columnName, Object value) {
        put("OR", columnName, value);
        return this;
    }

    public void setOrderByColumnName(String orderByColumnName) {
        this.orderByColumnName = orderByColumnName;
    }

    public void setOrderByDesc(boolean orderByDesc) {
        this.orderByDesc = orderByDesc;
    }

    @Override
    public String toString() {
        return whereClause.toString();
    }

    private void put(String logicalConnector, String columnName, String operator, Object value) {
        // A condition counts as a list when the value is an array or collection, or when the
        // operator is IN or NOT IN, so a plain string such as "1,2" can carry the list.
        boolean isCollection = (value instanceof Object[]) || (value instanceof Collection) || operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN");

        // Lists and nulls are written raw, while every other value is quoted, numbers and booleans
        // included, so true gives "'1'".
        boolean putBetweenQuotes = (value != null) && !isCollection;
        // Only "=" is rewritten: null with "=" gives "COL IS null", while null with any other
        // operator keeps that operator.
        if (value == null && operator.equals("=")) {
            operator = "IS";
        }

        String textedValue = convertValue(value);

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(columnName);
        stringBuilder.append(' ');
        stringBuilder.append(operator);
        stringBuilder.append(' ');

        if (putBetweenQuotes) {
            stringBuilder.append(putBetweenQuotes(textedValue));
        } else {
            // Only a string value given with IN or NOT IN reaches here, because real arrays and
            // collections already come back from convertValue as a finished list.
            if (isCollection && !(value instanceof Object[]) && !(value instanceof Collection)) {
                // ';' is accepted as a list separator as well as ','
                textedValue = textedValue.replace(';', ',');

                if (textedValue.endsWith(",")) {
                    textedValue = LogHelper.dropSuffix(1, 0, textedValue);
                }
            }
            // Parentheses are added only where missing, so "(1,2)" and "1,2" both end up as
            // "(1,2)".
            if (isCollection && !textedValue.startsWith("(")) {
                stringBuilder.append('(');
            }

            stringBuilder.append(textedValue);

            if (isCollection && !textedValue.endsWith(")")) {
                stringBuilder.append(')');
            }
        }
        put(logicalConnector, stringBuilder);
    }

    public Criteria and(String columnName, String operator, Object value) {
        put("AND", columnName, operator, value);
        return this;
    }

    public Criteria or(Object value) {
        put("OR", value);
        return this;
    }

    public Criteria(String columnName, Object value) {
        put("", columnName, value);
    }

    public Criteria and(Object value) {
        put("AND", value);
        return this;
    }

    public Criteria(String columnName, String operator, Object value) {
        put("", columnName, operator, value);
    }

    public Criteria(Object value) {
        put("", value);
    }

    /**
     * Appends raw text as one condition, and text that is empty or only whitespace adds nothing.
     * After an earlier condition the result is " AND (text)", with the space coming from the
     * second length check, while the first condition gets neither a connector nor a space.
     */
    private void put(String logicalConnector, Object value) {
        String textedValue = convertValue(value);
        if (textedValue.trim().length() > 0) {
            if (whereClause.length() > 0) {
                whereClause.append(' ').append(logicalConnector);
            }
            if (whereClause.length() > 0) {
                whereClause.append(' ');
            }
            whereClause.append('(').append(textedValue).append(')');
        }
    }
}

/*
 * Holds the filter's arguments and answers two kinds of question about them. One is whether a
 * field reference is a numeric custom field id; the other is whether the second and third
 * conditions are present.
 */
package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

/**
 * Arguments of the custom entity multiple filter function: the custom entity, the field to return
 * and up to three "field = value" conditions. A field given as a number is a custom field id;
 * otherwise it names a CUSTOMENTITYENTRY column (description or alternativeId).
 */
public class CustomEntityMultipleFilter {

	/**
	 * The entity id and the returned field have no default and stay null until set.
	 */
	private String customEntityId;
	private String fieldIdToBeReturned;
	/**
	 * Condition fields and values start as "", so when only the first condition is set both
	 * presence checks below return false.
	 */
	private String whereClauseField1 = "";
	private String whereClauseField2 = "";
	private String whereClauseField3 = "";
	private String whereClauseValue1 = "";
	private String whereClauseValue2 = "";
	private String whereClauseValue3 = "";

	public String getCustomEntityId() {
		return customEntityId;
	}

	public void setCustomEntityId(String customEntityId) {
		this.customEntityId = customEntityId;
	}

	public String getFieldIdToBeReturned() {
		return fieldIdToBeReturned;
	}

	public void setFieldIdToBeReturned(String fieldIdToBeReturned) {
		this.fieldIdToBeReturned = fieldIdToBeReturned;
	}

	public String getWhereClauseField1() {
		return whereClauseField1;
	}

	public void setWhereClauseField1(String whereClauseField1) {
		this.whereClauseField1 = whereClauseField1;
	}

	public String getWhereClauseField2() {
		return whereClauseField2;
	}

	public void setWhereClauseField2(String whereClauseField2) {
		this.whereClauseField2 = whereClauseField2;
	}

	public String getWhereClauseField3() {
		return whereClauseField3;
	}

	public void setWhereClauseField3(String whereClauseField3) {
		this.whereClauseField3 = whereClauseField3;
	}

	public String getWhereClauseValue1() {
		return whereClauseValue1;
	}

	public void setWhereClauseValue1(String whereClauseValue1) {
		this.whereClauseValue1 = whereClauseValue1;
	}

	public String getWhereClauseValue2() {
		return whereClauseValue2;
	}

	public void setWhereClauseValue2(String whereClauseValue2) {
		this.whereClauseValue2 = whereClauseValue2;
	}

	public String getWhereClauseValue3() {
		return whereClauseValue3;
	}

	public void setWhereClauseValue3(String whereClauseValue3) {
		this.whereClauseValue3 = whereClauseValue3;
	}

	/**
	 * Uses the same digit test as the conditions; a null returned field yields false.
	 */
	public boolean fieldIdToBeReturnedIsCustomField() {
		return whereClauseFieldIsCustomField(fieldIdToBeReturned);
	}

	/**
	 * Trims before the digit test, so "12" and " 12 " count as custom field ids while
	 * "description" does not; null yields false.
	 */
	public boolean whereClauseFieldIsCustomField(String whereClauseField) {
		return !TextUtils.isEmpty(whereClauseField) && TextUtils.isDigitsOnly(whereClauseField.trim());
	}

	/**
	 * Only the field is checked, not its value, so a set field with an empty value still counts as
	 * a condition.
	 */
	public boolean hasWhereClause2() {
		return !TextUtils.isEmpty(whereClauseField2);
	}

	public boolean hasWhereClause3() {
		return !TextUtils.isEmpty(whereClauseField3);
	}
}

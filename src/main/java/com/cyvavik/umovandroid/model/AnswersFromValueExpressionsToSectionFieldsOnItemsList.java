/*
 * Mutable holder with no logic of its own: nine fields, three per component, each read and written
 * only through its own getter and setter. The strings start as null and the flags as false. No
 * setter checks, converts or links one field to another, so filling them consistently is up to the
 * caller.
 */
package com.cyvavik.umovandroid.model;

/**
 * What the value and validation expressions gave for one item of the items list, for each of the
 * three fields shown on the list (read-only, editable text and logic): the answer, the last value
 * set by a value expression and whether a validation expression hid the field.
 */
public class AnswersFromValueExpressionsToSectionFieldsOnItemsList {

	/**
	 * Result of the value expression for the read-only component; null until a setter runs.
	 */
	private String readOnlyComponentAnswerFromValueExpression;
	/**
	 * Kept apart from the answer field above: setting one never updates the other, so the two can
	 * hold different values.
	 */
	private String readOnlyComponentLastValueSettedByValueExpressions;
	/**
	 * False by default, so the component counts as not hidden until a validation result is stored.
	 */
	private boolean readOnlyComponentHiddenAfterValidationExpression;
	/**
	 * The editable text component repeats the read-only component's three-field pattern, with its
	 * own independent values.
	 */
	private String editTextComponentAnswerFromValueExpression;
	private String editTextComponentLastValueSettedByValueExpressions;
	private boolean editTextComponentHiddenAfterValidationExpression;
	/**
	 * The logic component follows the same pattern, and its hidden flag also starts false.
	 */
	private String logicComponentAnswerFromValueExpression;
	private String logicComponentLastValueSettedByValueExpressions;
	private boolean logicComponentHiddenAfterValidationExpression;

	public String getReadOnlyComponentAnswerFromValueExpression() {
		return readOnlyComponentAnswerFromValueExpression;
	}

	/**
	 * Stores the reference as given; null and "" are both accepted without checks.
	 */
	public void setReadOnlyComponentAnswerFromValueExpression(String readOnlyComponentAnswerFromValueExpression) {
		this.readOnlyComponentAnswerFromValueExpression = readOnlyComponentAnswerFromValueExpression;
	}

	public String getReadOnlyComponentLastValueSettedByValueExpressions() {
		return readOnlyComponentLastValueSettedByValueExpressions;
	}

	public void setReadOnlyComponentLastValueSettedByValueExpressions(String readOnlyComponentLastValueSettedByValueExpressions) {
		this.readOnlyComponentLastValueSettedByValueExpressions = readOnlyComponentLastValueSettedByValueExpressions;
	}

	/**
	 * The hidden flags use is-getters, the usual boolean bean form, unlike the get-getters of the
	 * string fields.
	 */
	public boolean isReadOnlyComponentHiddenAfterValidationExpression() {
		return readOnlyComponentHiddenAfterValidationExpression;
	}

	public void setReadOnlyComponentHiddenAfterValidationExpression(boolean readOnlyComponentHiddenAfterValidationExpression) {
		this.readOnlyComponentHiddenAfterValidationExpression = readOnlyComponentHiddenAfterValidationExpression;
	}

	public String getEditTextComponentAnswerFromValueExpression() {
		return editTextComponentAnswerFromValueExpression;
	}

	public void setEditTextComponentAnswerFromValueExpression(String editTextComponentAnswerFromValueExpression) {
		this.editTextComponentAnswerFromValueExpression = editTextComponentAnswerFromValueExpression;
	}

	public String getEditTextComponentLastValueSettedByValueExpressions() {
		return editTextComponentLastValueSettedByValueExpressions;
	}

	public void setEditTextComponentLastValueSettedByValueExpressions(String editTextComponentLastValueSettedByValueExpressions) {
		this.editTextComponentLastValueSettedByValueExpressions = editTextComponentLastValueSettedByValueExpressions;
	}

	public boolean isEditTextComponentHiddenAfterValidationExpression() {
		return editTextComponentHiddenAfterValidationExpression;
	}

	public void setEditTextComponentHiddenAfterValidationExpression(boolean editTextComponentHiddenAfterValidationExpression) {
		this.editTextComponentHiddenAfterValidationExpression = editTextComponentHiddenAfterValidationExpression;
	}

	public String getLogicComponentAnswerFromValueExpression() {
		return logicComponentAnswerFromValueExpression;
	}

	public void setLogicComponentAnswerFromValueExpression(String logicComponentAnswerFromValueExpression) {
		this.logicComponentAnswerFromValueExpression = logicComponentAnswerFromValueExpression;
	}

	public String getLogicComponentLastValueSettedByValueExpressions() {
		return logicComponentLastValueSettedByValueExpressions;
	}

	public void setLogicComponentLastValueSettedByValueExpressions(String logicComponentLastValueSettedByValueExpressions) {
		this.logicComponentLastValueSettedByValueExpressions = logicComponentLastValueSettedByValueExpressions;
	}

	public boolean isLogicComponentHiddenAfterValidationExpression() {
		return logicComponentHiddenAfterValidationExpression;
	}

	/**
	 * Like every setter here, this one overwrites the previous flag and keeps no record of the
	 * earlier value.
	 */
	public void setLogicComponentHiddenAfterValidationExpression(boolean logicComponentHiddenAfterValidationExpression) {
		this.logicComponentHiddenAfterValidationExpression = logicComponentHiddenAfterValidationExpression;
	}

}

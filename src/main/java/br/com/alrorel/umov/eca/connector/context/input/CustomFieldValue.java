/*
 * Mutable pair of strings holding the internal and external form of one custom field value; both
 * start null, and neither is checked or converted.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * One value of a custom field.
 */
public class CustomFieldValue {
	private String internalValue;
	private String externalValue;

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}

	public String getExternalValue() {
		return externalValue;
	}

	public void setExternalValue(String externalValue) {
		this.externalValue = externalValue;
	}
}

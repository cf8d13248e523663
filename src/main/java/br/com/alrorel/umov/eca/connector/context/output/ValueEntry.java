package br.com.alrorel.umov.eca.connector.context.output;

/**
 * One value of an additional data: the value and, for list data, its internal value.
 */
public class ValueEntry {
	private String value;
	private String internalValue;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public void setInternalValue(String internalValue) {
		this.internalValue = internalValue;
	}
}

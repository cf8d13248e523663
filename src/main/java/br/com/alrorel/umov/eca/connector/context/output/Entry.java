package br.com.alrorel.umov.eca.connector.context.output;

/**
 * One entry of a result: the value shown and the internal value kept.
 */
public class Entry {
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

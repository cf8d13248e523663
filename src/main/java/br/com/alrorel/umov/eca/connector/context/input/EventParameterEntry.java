/*
 * Mutable pair of key and value strings; the constructor sets both at once, and the setters can
 * replace either later with no check for null or empty.
 */
package br.com.alrorel.umov.eca.connector.context.input;

/**
 * One key and value pair of the event parameters.
 */
public class EventParameterEntry {
	private String key;
	private String value;

	public EventParameterEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package com.cyvavik.umovandroid.model.seara;

/**
 * One custom field of an item update, named by its alternative identifier.
 */
public class ItemCustomFieldAttrs {

	private String alternativeIdentifier;
	private String value;

	public String getAlternativeIdentifier() {
		return alternativeIdentifier;
	}

	public void setAlternativeIdentifier(String alternativeIdentifier) {
		this.alternativeIdentifier = alternativeIdentifier;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

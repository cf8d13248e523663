package com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector;

/**
 * A request header of an external connector: description is the header name, value its value
 * (it may hold field placeholders, replaced when the request is built).
 */
public class CustomHeader {

	private String description;
	private String value;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

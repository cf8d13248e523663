package com.cyvavik.umovandroid.model.seara;

/**
 * One custom field value in a data provider answer: the custom field id and its value.
 */
public class DataProviderCustomFieldStructure {

	private String id;
	private String value;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}

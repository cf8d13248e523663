package com.cyvavik.umovandroid.model;

/**
 * One selected option of a list answer as it is kept in FieldHistorical.jsonValue (read and written
 * with Gson): the option's internal value (id), its text (value) and the custom entity entry it
 * came from (objectId).
 */
public class SimpleModelFromFieldHistorical {

	private String id;
	private String value;
	private String objectId;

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

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

}

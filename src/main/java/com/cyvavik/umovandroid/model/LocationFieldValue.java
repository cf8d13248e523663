/*
 * One allowed choice for a location field, pairing the valueId that is stored as the field's value
 * with its description text. toString returns that text, so anything rendering the object through
 * toString shows the description.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class LocationFieldValue implements Serializable {

	public long fieldId = 0;
	public String valueId = "";
	public String valueDescription = "";
	
	public long getFieldId() {
		return fieldId;
	}
	public String getValueDescription() {
		return valueDescription;
	}
	public String getValueId() {
		return valueId;
	}
	/**
	 * The int argument widens to the long field.
	 */
	public void setFieldId(int fieldId) {
		this.fieldId = fieldId;
	}
	public void setValueDescription(String valueDescription) {
		this.valueDescription = valueDescription;
	}
	public void setValueId(String valueId) {
		this.valueId = valueId;
	}
	
	@Override
	public String toString() {
		return this.valueDescription;
	}
}

package com.cyvavik.umovandroid.model;

/**
 * A stored entity that carries its custom field values as one JSON text, as received from the
 * server in the customFieldsUniqueField column.
 */
public class CustomFieldObject extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String customFieldsUniqueField = "";

	public String getCustomFieldsUniqueField() {
		return customFieldsUniqueField;
	}

	public void setCustomFieldsUniqueField(String customFieldsUniqueField) {
		this.customFieldsUniqueField = customFieldsUniqueField;
	}
}

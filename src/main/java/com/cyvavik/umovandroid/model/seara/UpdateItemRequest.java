package com.cyvavik.umovandroid.model.seara;

import java.util.List;

/**
 * The body of the item update sent to the REST API (written with Gson): the custom field values.
 */
public class UpdateItemRequest {

	private List<ItemCustomFieldAttrs> customFields;

	public List<ItemCustomFieldAttrs> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<ItemCustomFieldAttrs> customFields) {
		this.customFields = customFields;
	}

}

package com.cyvavik.umovandroid.model.seara;

import java.util.List;

/**
 * A data provider connector's JSON answer (read with Gson): the custom field values of the item.
 */
public class DataProviderResponse {

	private List<DataProviderCustomFieldStructure> customFields;

	public List<DataProviderCustomFieldStructure> getCustomFields() {
		return customFields;
	}

	public void setCustomFields(List<DataProviderCustomFieldStructure> customFields) {
		this.customFields = customFields;
	}

}

/*
 * Builds a list of elements, each with an id, key and shown values, from either an existing
 * ListableObject or custom entity entries read through a ListDataSource. The data source names the
 * field used as the key, the fields to show and the field to sort by. toListableObject turns the
 * elements back into a ListableObject.
 */
package com.cyvavik.umovandroid.model;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.vo.CustomEntity;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.ListableObject;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.listdatasource.ListDataSource;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;

import java.util.ArrayList;
import java.util.List;

public class ActivityListContent {

	public List<ActivityListContentElement> elements = new ArrayList<ActivityListContentElement>();
	public List<String> fieldsNamesToShow = new ArrayList<String>();

	public ActivityListContent() {
	}

	/**
	 * A null argument leaves elements as its initial empty list; otherwise elements is replaced,
	 * and it stays empty when the value list or the identifier list is null or empty.
	 */
	public ActivityListContent(ListableObject listableObject) {
		if (listableObject == null) {
			return;
		}
		this.setElements(new ArrayList<ActivityListContentElement>());

		if (listableObject.getListValues() == null || listableObject.getListValues().isEmpty() || listableObject.getListIdentifiers() == null || listableObject.getListIdentifiers().isEmpty()) {
			return;
		}

		for (int i = 0; i < listableObject.getListValues().size(); i++) {
			SimpleModel simpleModel = listableObject.get(i);
			ActivityListContentElement element = new ActivityListContentElement();
			element.setInternalValue(simpleModel.getInternalValue());
			element.setExternalValue(simpleModel.getExternalValue());
			element.setId(simpleModel.getId());
			element.setOrderColumnValue("");
			element.setExternalValuesList(simpleModel.getExternalValuesList());
			getElements().add(element);
		}
	}

	/**
	 * referentialListDataSource must be non-null whenever the entry list has entries; a null or
	 * empty entry list builds nothing and leaves fieldsNamesToShow empty.
	 */
	public ActivityListContent(Context context, CustomEntity customEntity, List<CustomEntityEntry> customEntityEntriesList, ListDataSource referentialListDataSource) {
		CustomEntityEntryService customEntityEntryService = new CustomEntityEntryService(context);

		String alternativeId;
		String attributeValue;

		if (customEntityEntriesList != null && !customEntityEntriesList.isEmpty()) {
			for (int i = 0; i < customEntityEntriesList.size(); i++) {
				CustomEntityEntry entry = customEntityEntriesList.get(i);

				// When the internal value field is "alternativeId" in any letter case, the entry's
				// own alternative id is the key; otherwise the first value stored for that field
				// is used.
				if (referentialListDataSource.getInternalValueField().equalsIgnoreCase("alternativeId")) {
					alternativeId = entry.getAlternativeId();
				} else {
					alternativeId = customEntityEntryService.getEntryValueToFieldIdentifier(referentialListDataSource.getInternalValueField(), entry).get(0).getDescription();
				}

				String[] fieldsIdsToShow = referentialListDataSource.getFieldsIdsToShow();
				String orderColumnValue = "";

				// Holds one value per shown field, in field order; with fields ["name", "city"]
				// and order column "CITY", the city value becomes the sort value.
				List<String> externalValuesList = new ArrayList<String>(fieldsIdsToShow.length);
				for (String field : fieldsIdsToShow) {
					attributeValue = customEntityEntryService.getEntryValueToFieldIdentifier(field, entry).get(0).getDescription();
					externalValuesList.add(attributeValue);

					if (referentialListDataSource.hasOrderColumn() && referentialListDataSource.getOrderColumn().equalsIgnoreCase(field)) {
						orderColumnValue = attributeValue;
					}
				}

				// Trimming before the second check means an id of only spaces becomes empty and
				// the entry is skipped; TextUtils.isEmpty also treats null as empty.
				if (!TextUtils.isEmpty(alternativeId)) {
					alternativeId = alternativeId.trim();
				}

				if (!TextUtils.isEmpty(alternativeId)) {
					buildActivityListContentElement(entry, alternativeId, orderColumnValue, externalValuesList);
				}
			}
			// Field names are set only if at least one element was built.
			if (getElements() != null && !getElements().isEmpty()) {
				setFieldsNamesToShow(referentialListDataSource.getFieldsNamesToShow(context, customEntity));
			}
		}
	}

	private void buildActivityListContentElement(CustomEntityEntry entry, String alternativeId, String orderColumnValue, List<String> externalValueList) {
		ActivityListContentElement activityListContentElement = new ActivityListContentElement();
		activityListContentElement.setId(entry.getId());
		activityListContentElement.setAlternativeId(alternativeId);

		// The first shown value becomes the external value, so the data source must list at least
		// one field, or ArrayList.get(0) throws IndexOutOfBoundsException.
		activityListContentElement.setExternalValue(externalValueList.get(0));
		activityListContentElement.setOrderColumnValue(orderColumnValue);
		activityListContentElement.setExternalValuesList(externalValueList);

		getElements().add(activityListContentElement);
	}

	public List<ActivityListContentElement> getElements() {
		return elements;
	}

	public void setElements(List<ActivityListContentElement> elements) {
		this.elements = elements;
	}

	public List<String> getFieldsNamesToShow() {
		return fieldsNamesToShow;
	}

	public void setFieldsNamesToShow(List<String> fieldsNamesToShow) {
		this.fieldsNamesToShow = fieldsNamesToShow;
	}

	/**
	 * Copies id, alternative id, description, sort value and shown values per element; internal
	 * and external values are not set, and null or empty elements give an empty ListableObject.
	 */
	public ListableObject toListableObject() {
		ListableObject listableObject = new ListableObject();

		List<ActivityListContentElement> elementList = this.getElements();

		if (elementList == null || elementList.isEmpty()) {
			return listableObject;
		}

		for (ActivityListContentElement element : elementList) {
			SimpleModel simpleModel = new SimpleModel();

			simpleModel.setId(element.getId());
			simpleModel.setAlternativeId(element.getAlternativeId());
			simpleModel.setDescription(element.getDescription());
			simpleModel.setOrderColumnValue(element.getOrderColumnValue());
			simpleModel.setExternalValuesList(element.getExternalValuesList());

			listableObject.add(simpleModel);
		}

		return listableObject;
	}
}

/*
 * Keeps one current custom entity entry and offers a lookup of field values from custom entity
 * entries. The current entry is a static field, so every instance and the static accessors share a
 * single value: setCurrentCustomEntityEntry writes it and getCurrent reads it back. The lookup
 * delegates to the service obtained from ServiceProvider.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.ServiceProvider;

import java.util.List;

public class CustomEntityEntryManipulator {

	public static CustomEntityEntry currentCustomEntityEntry;
	public final CustomEntityEntryService customEntityEntryService;

	public CustomEntityEntryManipulator(Context context, TaskExecutionManager taskExecutionManager) {
		customEntityEntryService = new ServiceProvider(context).getService(CustomEntityEntryService.class);
		CustomFieldValueService customFieldValueService = new ServiceProvider(context).getService(CustomFieldValueService.class);

	}

	public static CustomEntityEntry getCurrentCustomEntityEntry() {
		return currentCustomEntityEntry;
	}

	public static void setCurrentCustomEntityEntry(CustomEntityEntry entry) {
		CustomEntityEntryManipulator.currentCustomEntityEntry = entry;
	}

	public CustomEntityEntry getCurrent() {
		return getCurrentCustomEntityEntry();
	}

	/**
	 * Passes all four strings unchanged to the service and returns the list of strings it gives
	 * back.
	 */
	public List<String> getValueOfFieldOfEntry(String customEntityId, String fieldId, String fieldValue, String valueToKey) {
		return customEntityEntryService.retrieveByCustomEntityIdAndValueOfField(customEntityId, fieldId, fieldValue, valueToKey);
	}
}

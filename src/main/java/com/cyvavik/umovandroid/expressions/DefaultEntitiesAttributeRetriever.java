/*
 * Base for classes that read attributes of default entities. It reads system parameters once at
 * construction and holds the services that subclasses reach through the getters. Each subclass
 * names an entity type in getCustomFieldEntityType, and getCustomFields uses that type to load its
 * custom field definitions into a table keyed by each field's central id as a string.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.Hashtable;
import java.util.List;

@SuppressWarnings({"unchecked"})
public abstract class DefaultEntitiesAttributeRetriever {

	public final Context context;
	
	public final TaskExecutionManager taskExecutionManager;
	
	public final CustomFieldValueService customFieldValueService;
	
	// Read once in the constructor, so later changes to system parameters are not seen by this
	// instance.
	public final SystemParameters systemParameters;

	public final CustomFieldService customFieldService;
	
	public DefaultEntitiesAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
		systemParameters = new SystemParametersService(context).getSystemParameters();
		customFieldService = new CustomFieldService(context);
		customFieldValueService = new CustomFieldValueService(context);
	}
	
	public Context getContext() {
		return context;
	}

	public CustomFieldValueService getCustomFieldValueService() {
		return customFieldValueService;
	}
	
	// Returns an empty table for ordinals not listed (0, 6, 7 and above 8) or when the query
	// returns null. When central ids repeat, the later field replaces the earlier one.
	public Hashtable getCustomFields() {
		Hashtable customFields = new Hashtable();
		List<CustomField> fields = null;
		// the entity type's ordinal selects which group of custom fields is loaded
		switch (getCustomFieldEntityType().ordinal()) {
		case 1:
			fields = customFieldService.retrieveAgentCustomFields().getQueryResult();
			break;
		case 4:
			fields = customFieldService.retrieveTaskCustomFields().getQueryResult();
			break;
		case 2:
			fields = customFieldService.retrieveLocalCustomFields().getQueryResult();
			break;
		case 3:
			fields = customFieldService.retrieveItemCustomFields().getQueryResult();
			break;
		case 5:
			fields = customFieldService.retrieveTaskItemCustomFields().getQueryResult();
			break;
		case 8:
			fields = customFieldService.retrieveLocationItemCustomFields().getQueryResult();
			break;
		default:
			break;
		}
		
		if (fields != null) {
			for (CustomField customField : fields) {
				customFields.put(String.valueOf(customField.getCentralId()), customField);
			}
		}
		return customFields;
	}
	// Must not return null, because its ordinal decides which custom fields getCustomFields loads.
	public abstract CustomFieldEntityType getCustomFieldEntityType();
	
	public SystemParameters getSystemParameters() {
		return systemParameters;
	}
	
	public TaskExecutionManager getTaskExecutionManager() {
		return taskExecutionManager;
	}
	
	
}

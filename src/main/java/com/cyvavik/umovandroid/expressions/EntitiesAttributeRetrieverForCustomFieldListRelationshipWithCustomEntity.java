/*
 * Resolves a custom field, given its central id as text, into an ExpressionValue that lists the
 * custom entity entries its stored values point to. getValue parses the id and looks up the field.
 * It requires type "L" and a positive custom entity id. It then reads the field's values, treats
 * each internal value as an entry id, and loads each entry. The entries go to getExpressionValue,
 * which wraps them as SimpleModels. A failure at any step yields an ExpressionValue of the empty
 * string instead of an exception.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.vo.CustomEntityEntry;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.CustomEntityEntryService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity {
	public final CustomFieldService customFieldService;
	public final CustomFieldValueService customFieldValueService;
	public final CustomEntityEntryService customEntityEntryService;
	public final TaskExecutionManager taskExecutionManager;

	public EntitiesAttributeRetrieverForCustomFieldListRelationshipWithCustomEntity(Context context, TaskExecutionManager taskExecutionManager) {
		this.customFieldService=new CustomFieldService(context);
		this.customFieldValueService=new CustomFieldValueService(context);
		this.customEntityEntryService=new CustomEntityEntryService(context);
		this.taskExecutionManager=taskExecutionManager;

	}

	/**
	 * Builds one SimpleModel per entry, in list order, from its alternative id, description and id
	 * as text. An empty list gives an ExpressionValue over an empty vector. The result is flagged
	 * as coming from a custom entity.
	 */
	private ExpressionValue getExpressionValue(List<CustomEntityEntry> customEntityEntries) {

		Vector<SimpleModel>  models=new Vector<SimpleModel>();

		for(CustomEntityEntry customEntityEntry : customEntityEntries){
			models.add(new SimpleModel(customEntityEntry.getAlternativeId(),customEntityEntry.getDescription(),String.valueOf(customEntityEntry.getId())));
		}

		ExpressionValue expressionValue = new ExpressionValue(models);
		expressionValue.setValueFromCustomEntity(true);
		return expressionValue;
	}
	
	public ExpressionValue getValue(String customFieldAttribute){

		long customFieldId;

		try {
			// Non-numeric text, null, or a number outside the long range makes parseLong throw, so
			// such an attribute yields the empty value.
			customFieldId = Long.parseLong(customFieldAttribute);
		} catch (Exception e) {
			return new ExpressionValue("");

		}

		CustomField customField=this.customFieldService.retrieveByCentralId(customFieldId);

		if(customField==null){
			return new ExpressionValue("");
		}

		// Only fields of type "L" with a custom entity id above zero go on; any other field
		// returns the empty value.
		if(!customField.getType().equals("L") || customField.getCustomEntityId()<=0){
			return new ExpressionValue("");
		}

		DataResult<CustomFieldValue> customFieldValueDataResult = this.customFieldValueService.retrieveByCustomField(customField, taskExecutionManager);
		// A failed or empty query result falls through to the empty value at the end.
		if(customFieldValueDataResult.isOkAndNotEmpty()){
			List<CustomFieldValue> customFieldValues = customFieldValueDataResult.getQueryResult();
			ArrayList<CustomEntityEntry> customEntityEntries = new ArrayList<CustomEntityEntry>();
			for(CustomFieldValue customFieldValue : customFieldValues){

				long customEntityEntryId;

				// A single value that is not a number, or an id with no matching entry (get(0) on
				// an empty result throws), discards the whole list and returns the empty value,
				// not a partial list.
				try {
					customEntityEntryId = Long.parseLong(customFieldValue.getInternalValue());

					CustomEntityEntry customEntityEntryForConsulting = new CustomEntityEntry();
					customEntityEntryForConsulting.setId(customEntityEntryId);
					DataResult<CustomEntityEntry> customEntityEntryDataResult = this.customEntityEntryService.retrieve(customEntityEntryForConsulting);
					CustomEntityEntry customEntityEntry = customEntityEntryDataResult.getQueryResult().get(0);
					customEntityEntries.add(customEntityEntry);
				} catch (Exception e) {
					return new ExpressionValue("");

				}
			}

			ExpressionValue expressionValue = getExpressionValue(customEntityEntries);
			// Also flagged as coming from a list field, on top of the custom entity flag set in
			// getExpressionValue.
			expressionValue.setDataCameFromListField(true);

			return expressionValue;

		}
		return new ExpressionValue("");

	}
}

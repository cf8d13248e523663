/*
 * Reads attributes of the location attached to a task and returns them as ExpressionValues
 * labelled with localized names. getCurrentLocationAttribute prefers the task chosen for
 * expressions within the same grouping and falls back to the current task. It maps named cadastre
 * fields and custom field slots "1" to "10" to location getters, builds an icon model or the
 * central id, and passes any other identifier to CustomFieldValueService with the location's
 * central id. With no task or no location, the result has a null label and an empty value.
 */
package com.cyvavik.umovandroid.expressions;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LanguageService;

public class LocationAttributeRetriever extends DefaultEntitiesAttributeRetriever {
	public LocationAttributeRetriever(Context context, TaskExecutionManager taskExecutionManager) {
		super(context, taskExecutionManager);
	}
	
	/**
	 * Looks only at the current task, not the grouping task that getCurrentLocationAttribute
	 * prefers, and returns the empty string when there is no task or no location.
	 */
	public String getCurrentLocationDescription() {
		if (this.thereIsCurrentTask() && this.getTaskExecutionManager().getCurrentTask().getLocation() != null) {
			return this.getTaskExecutionManager().getCurrentTask().getLocation().getDescription();
		} else {
			return "";
		}
	}

	/**
	 * Numeric ids get a custom-field key, so "3" becomes "local.customField3", while named fields
	 * such as "city" become "local.city".
	 */
	private String getFieldDescription(String fieldId) {
		if (isCadastreField(fieldId)) {
			return LanguageService.getValue(getContext(), "local." + fieldId);
		} else {
			return LanguageService.getValue(getContext(), "local." + "customField" + fieldId);
		}
	}

	public ExpressionValue getCurrentLocationAttribute(String fieldId) {
		ExpressionValue expressionValue;
		// The grouping task takes precedence; the current task is used only when it is null.
		Task task = this.getTaskExecutionManager().getCurrentTaskOnSameGroupingForExpression();
		if(task == null){
			task = this.getTaskExecutionManager().getCurrentTask();
		}

		if (task != null) {
			Location location = task.getLocation();

			if (location != null) {
				if (fieldId.equals("alternativeId")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getAlternativeId());
				} else if (fieldId.equals("description")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getDescription());
				} else if (fieldId.equals("corporateName")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCorporateName());
				} else if (fieldId.equals("streetType")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getStreetType());
				} else if (fieldId.equals("street")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getStreet());
				} else if (fieldId.equals("addressNumber")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getStreetNumber());
				} else if (fieldId.equals("streetComplement")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getStreetComplement());
				} else if (fieldId.equals("zipCode")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getZipCode());
				} else if (fieldId.equals("ddiCellphone")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getDdiCellphone());
				} else if (fieldId.equals("dddCellphone")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getDddCellphone());
				} else if (fieldId.equals("cellphoneNumber")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getNumberCellphone());
				} else if (fieldId.equals("ddiPhone")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getDdiPhone());
				} else if (fieldId.equals("dddPhone")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getDddPhone());
				} else if (fieldId.equals("phoneNumber")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getNumberPhone());
				} else if (fieldId.equals("email")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getEmail());
				} else if (fieldId.equals("neighborhood")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getNeighborhood());
				} else if (fieldId.equals("city")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCity());
				} else if (fieldId.equals("state")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getState());
				} else if (fieldId.equals("country")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCountry());
				} else if (fieldId.equals("obs")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getObservation());
				} else if (fieldId.equals("1")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField1());
				} else if (fieldId.equals("2")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField2());
				} else if (fieldId.equals("3")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField3());
				} else if (fieldId.equals("4")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField4());
				} else if (fieldId.equals("5")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField5());
				} else if (fieldId.equals("6")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField6());
				} else if (fieldId.equals("7")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField7());
				} else if (fieldId.equals("8")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField8());
				} else if (fieldId.equals("9")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField9());
				} else if (fieldId.equals("10")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getCustomField10());
				}  else if (fieldId.equals("icon")) {
					// Returns directly with no label: an empty icon URL gives the empty value,
					// otherwise the URL is wrapped in a SimpleModel.
					if(TextUtils.isEmpty(location.getUrlIconDownload())) return new ExpressionValue("");
					
					SimpleModel iconSimpleModel = new SimpleModel(location.getUrlIconDownload());
					
					ExpressionValue iconExpressionValue = new ExpressionValue(iconSimpleModel);
					
					return iconExpressionValue;
				} else if (fieldId.equals("geoCoordinate")) {
					expressionValue = new ExpressionValue(this.getFieldDescription(fieldId), location.getGeoCoordinate());
				} else if (fieldId.equals("id")) {
					// The label comes from an Android string resource instead of LanguageService,
					// and the value is the central id as text.
					expressionValue = new ExpressionValue(this.getContext().getResources().getString(R.string.locationId), String.valueOf(location.getCentralId()));
				}else {
					// Any other identifier, named or numeric, is resolved by the service against
					// the location's central id.
					CustomFieldValueService customFieldValueService = this.getCustomFieldValueService();
					expressionValue = customFieldValueService.retrieveExpressionValue(location.getCentralId(), fieldId, null, this.getTaskExecutionManager(), false,  false);
				}

				return expressionValue;
			}
		}

		// Reached only when there is no task or the task has no location.
		expressionValue = new ExpressionValue(null, "");
		return expressionValue;
	}

	
	/**
	 * An identifier that Long.parseLong accepts counts as a custom field, and anything else,
	 * including null, counts as a cadastre field. For example, "zipCode" fails to parse and gives
	 * true, while "12" parses and gives false.
	 */
	public boolean isCadastreField(String fieldId) {
		try {
			Long.parseLong(fieldId);

			return false;

		} catch (Throwable thr) {
			return true;
		}
	}

	@Override
	public CustomFieldEntityType getCustomFieldEntityType() {
		return CustomFieldEntityType.LOCATION;
	}

	public boolean thereIsCurrentTask() {
		return (this.getTaskExecutionManager().getCurrentTask() != null); 
	}
}

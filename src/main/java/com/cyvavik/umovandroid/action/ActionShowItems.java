/*
 * Opens the items screen for the current section by building an intent for ActivityItems and
 * handing it to the action result. The constructor registers the task/activity availability and
 * downtime constraints and creates the services. doAction reads the current section and task from
 * the TaskExecutionManager singleton, makes sure search settings exist for the section, and
 * attaches the execution state, the navigation flag and the additional-info flag. It then calls
 * setSectionFieldsToShowOnListItems to add the fields shown on list rows. Finally it clears the
 * current item, so the list opens with no item selected.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AdditionalItemInfoService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SearchItemsSettingsService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

public class ActionShowItems extends LinkedAction {
	/**
	 * Sent to ActivityItems as an extra. It stays false unless setActionFromMasterGroupNavigation
	 * is called before doAction runs.
	 */
	private boolean actionFromMasterGroupNavigation;
	private final AdditionalItemInfoService additionalItemInfoService;
	private final SearchItemsSettingsService searchItemsSettingsService;
	private final FieldService fieldService;
	private final ValueExpressionService valueExpressionService;
	private final ValidationExpressionService validationExpressionService;
	private final TaskExecutionManager taskExecutionManager;

	public ActionShowItems(Activity activity) {
		super(activity, true);
		addConstraint(new TaskAndActivityAvailabilityConstraint());
		addConstraint(new DowntimeConstraint(getActivity()));
		additionalItemInfoService = new AdditionalItemInfoService(getActivity());
		searchItemsSettingsService = new SearchItemsSettingsService(getActivity());
		fieldService = new FieldService(getActivity());
		valueExpressionService = new ValueExpressionService(getActivity());
		validationExpressionService = new ValidationExpressionService(getActivity());
		taskExecutionManager = TaskExecutionManager.getInstance();
	}
	
	/**
	 * Adds to the intent up to three section fields to show on each list row, plus a flag telling
	 * the list whether it must evaluate expressions. The flag is true when any added field has a
	 * value expression or a validation expression. Once it is true, later fields skip the lookup.
	 * For example, if the read-only field has no expressions and the numeric field has a
	 * validation expression, the flag becomes true and the logic field is never checked.
	 */
	private void setSectionFieldsToShowOnListItems(Intent intent) {
		final Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
		BaseEntity readOnlySectionField = fieldService.retrieveReadOnlySectionFieldToShowOnListItems(currentSection.getId());
		BaseEntity editableNumericTextField = fieldService.retrieveEditableNumericTextFieldToShowOnListItems(currentSection.getId());
		BaseEntity editableLogicField = fieldService.retrieveEditableLogicFieldToShowOnListItems(currentSection.getId());
		boolean mustExecuteExpressionsOnItemsList = false;

		if (readOnlySectionField != null) {
			mustExecuteExpressionsOnItemsList = valueExpressionService.thereIsValueExpressionByField(readOnlySectionField.getId()) || validationExpressionService
					.thereIsValidationExpressionByField(readOnlySectionField.getId());
			intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.readOnlySectionFieldToShowOnListItems", readOnlySectionField);
		}
		// The editable numeric and logic fields are added only when the section does not allow
		// duplicate items. Otherwise only the read-only field can reach the list, and only it
		// counts toward the flag.
		if (!currentSection.isAllowDuplicateItems()) {
			if (editableNumericTextField != null) {
				if (!mustExecuteExpressionsOnItemsList) {
					mustExecuteExpressionsOnItemsList = valueExpressionService.thereIsValueExpressionByField(editableNumericTextField.getId())
							|| validationExpressionService.thereIsValidationExpressionByField(editableNumericTextField.getId());
				}
				intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.editableNumericTextFieldToShowOnListItems", editableNumericTextField);
			}
	
			if (editableLogicField != null) {
				if (!mustExecuteExpressionsOnItemsList) {
					mustExecuteExpressionsOnItemsList = valueExpressionService.thereIsValueExpressionByField(editableLogicField.getId())
							|| validationExpressionService.thereIsValidationExpressionByField(editableLogicField.getId());
				}
				intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.editableLogicFieldToShowOnListItems", editableLogicField);
			}
		}
		// Always written, even when no field was found, so the list receives false rather than a
		// missing extra.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.mustExecuteExpressionsOnItemsList", mustExecuteExpressionsOnItemsList);
	}
	
	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void doAction() {
		final Section currentSection = taskExecutionManager.getCurrentSection();
		final long locationId = taskExecutionManager.getCurrentTask().getLocationId();

		// Search settings are created on first entry to a section, so the items screen finds a
		// settings row for it.
		if (!searchItemsSettingsService.existsSearchItemsSettingsBySectionId(currentSection.getId())) {
			searchItemsSettingsService.createSearchItemsSettingsBySection(currentSection);
		}
		
		final ExecutionStateService executionStateService = new ExecutionStateService(getActivity());
		ExecutionState executionState = executionStateService.getExecutionState();
		
		Intent intent = new Intent(getActivity(), ActivityItems.class);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivitySectionsNew.executionState", executionState);
		intent.putExtra(ActivityItems.ID_EXTRA_ACTION_FROM_MASTERGROUP_NAVIGATION, actionFromMasterGroupNavigation);
		// Whether the current task's location has additional item info for this section. The
		// location comes from the current task.
		intent.putExtra("com.cyvavik.umovandroid.hasAdditionalItemInfo", additionalItemInfoService.hasAdditionalItemInfoByLocationAndSection(locationId, currentSection.getId()));

		setSectionFieldsToShowOnListItems(intent);
		// With FLAG_ACTIVITY_CLEAR_TOP, an ActivityItems already in the back stack is reused and
		// the activities above it are closed, rather than a second copy being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
		
		// Clears the selected item so the list starts with no item in progress. This must happen
		// before the intent is set on the result.
		TaskExecutionManager.getInstance().setCurrentItem(null);			
		getResult().setIntent(intent);
	}
	
	@Override
	public void undoAction() {
	}

	public void setActionFromMasterGroupNavigation(boolean actionFromMasterGroupNavigation) {
		this.actionFromMasterGroupNavigation = actionFromMasterGroupNavigation;
	}
}

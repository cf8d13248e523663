/*
 * Validates a location edited on a form, saves it, and then either closes the screen or starts a
 * sync for a new location. doAction checks the mandatory location fields and custom fields, then
 * copies the form values into the Location. Only a location that already has a central id is
 * updated locally, and the current task is refreshed with it. Every valid edit is recorded as a
 * historical entry. A new location instead gets a ForegroundSyncController attached to the result,
 * with this object as listener, and onSyncEnd decides the next action once the sync completes.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.NewLocationService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.List;

public class ActionActivityLocationEditOk extends LinkedAction implements SyncListener {

	/**
	 * Overwritten with the form values before saving; a central id of 0 marks a location not yet
	 * known centrally.
	 */
	private final Location location;

	private final DataResult<LocationField> locationFields;

	/**
	 * Decides whether a successful sync leads to the confirm-new-task action; it is also stored in
	 * the historical entry.
	 */
	private final boolean createTaskForLocation;

	private final CustomFieldValueService customFieldValueService;

	private final List<CustomFieldValue> customFieldValues;

	private final LocationFieldService locationFieldService;

	private final TaskService taskService;

	private final List<CustomField> customFields;

	public ActionActivityLocationEditOk(Activity activity, Location location, DataResult<LocationField> locationFields, List<CustomFieldValue> customFieldValues,
			boolean createTaskForLocation, List<CustomField> customFields) {
		super(activity, true);
		this.location = location;
		this.locationFields = locationFields;
		this.customFieldValues = customFieldValues;
		this.createTaskForLocation = createTaskForLocation;
		customFieldValueService = new CustomFieldValueService(activity);
		locationFieldService = new LocationFieldService(getActivity());
		taskService = new TaskService(getActivity());
		this.customFields = customFields;
	}

	@Override
	public ActionBehavior getActionBehavior() {
		return null;
	}
	
	private boolean isNewLocation() {
		return location.getCentralId() == 0;
	}

	@Override
	public String getDataOnlineQuery() {
		return null;
	}
	
	/**
	 * Changes nothing on a failed sync or a non-OK status, so the result keeps no next action. The
	 * new location's id and description are read from a freshly built NewLocationService, not from
	 * this object.
	 */
	private void onSyncEndFlow(boolean success, final SyncResult syncResult, final ActionResult result) {
		if (success && syncResult.isStatusOk()) {
			final NewLocationService newLocationService = new NewLocationService();
			// With the flag set and a new central id of 57, for example, the next action confirms
			// a task for location 57. A zero id falls through to closing the screen and showing
			// the task list.
			if (createTaskForLocation && newLocationService.getNewLocationCentralId() != 0) {
				// This local variable shadows the location field.
				final LocationQueryResult location = new LocationQueryResult();
				location.setLocationId(newLocationService.getNewLocationCentralId());
				location.setLocationDetails(newLocationService.getNewLocationDescription());
				result.setNextAction(new ActionConfirmAddNewTask(getActivity(), location, true, null, false));
			} else {
				result.setFinishActivity(true);
				result.setNextAction(new ActionShowTasks(getActivity()));
			}
		}
	}

	@Override
	public void onSyncBegin() {
	}

	@Override
	public void onSyncEnd(final boolean success, final SyncResult syncResult, boolean runAsAction) {
		// Inside the anonymous LinkedAction, getResult() is the wrapper's own result, so the flow
		// runs as a separate action. In the Runnable branch, getResult() is this action's result.
		if (runAsAction) {
			LinkedAction linkedAction = new LinkedAction(getActivity(), true) {

				@Override
				public final void undoAction() {

				}

				@Override
				public final void saveStateForRestore() {

				}

				@Override
				public final void doAction() {
					onSyncEndFlow(success, syncResult, getResult());
				}
			};

			linkedAction.execute();
		} else {
			runAndCheckResult(new Runnable() {
				@Override
				public final void run() {
					onSyncEndFlow(success, syncResult, getResult());
				}
			});
		}

	}

	@Override
	public void doAction() {
		// Both checks run, so a failing custom field replaces a location-field message. Each
		// failure overwrites the message, so only the last missing field is named.
		boolean mandatoryFieldsAreValid = validateMandatoryFields();
		// With no custom values there is nothing to check.
		boolean mandatoryCustomFieldsAreValid = customFieldValues.isEmpty() ? true
				: validateMandatoryCustomFields();

		if (mandatoryFieldsAreValid && mandatoryCustomFieldsAreValid) {
			// Values must be copied in before saving, because both the update and the historical
			// JSON read from location.
			updateLocationWithFieldsValues();

			// A new location is not written through LocationService; it reaches storage only
			// through the historical entry and the sync.
			if (!isNewLocation()) {
				saveLocation();
			}
			saveLocationEditionHistorical();
			if (isNewLocation()) {
				// The sync is only attached to the result here; finishing the activity is left to
				// onSyncEndFlow.
				synchronize();
			} else {
				getResult().setFinishActivity(true);
			}

		}
	}

	private void saveLocation() {
		new LocationService(getActivity()).update(location);
		updateCurrentTaskLocation();
	}

	private void saveLocationEditionHistorical() {
		LocationDataHistorical locationDataHistorical = new LocationDataHistorical();
		locationDataHistorical.setCreateTaskToNewLocation(createTaskForLocation);
		locationDataHistorical.setLocation(location);
		locationDataHistorical.setCustomFieldsJson(customFieldValueService.convertValuesToJson(customFieldValues));
		new LocationDataHistoricalService(getActivity()).createOrUpdate(locationDataHistorical);
	}

	/**
	 * Builds the localized prefix + ":\n" + field name and replaces any earlier message.
	 */
	private void setMessageMandatoryFields(String fieldsMessage) {
		String message = LanguageService.getValue(getActivity(), "messages.emptyRequiredFieldErrorFollowingField");
		message += ":\n" + fieldsMessage;
		getResult().setMessage(message);
	}

	private void synchronize() {
		ForegroundSyncController sync = new ForegroundSyncController(getActivity(), getProcessingDialog(), 2, this);
		getResult().setSync(sync);
	}

	/**
	 * Acts only when a task is running and its location has the same central id. It copies the id,
	 * description and list address, then persists the task.
	 */
	private void updateCurrentTaskLocation() {
		Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
		if (currentTask != null) {
			if (currentTask.getLocation() != null) {
				if (currentTask.getLocation().getCentralId() == location.getCentralId()) {
					currentTask.setLocation(location);
					currentTask.setLocationAlternativeId(location.getAlternativeId());
					currentTask.setLocationDescription(location.getDescription());
					currentTask.setLocationAddress(location.getFormattedAddressToShowAtTaskList());
					taskService.updateTaskDescriptionAndOrdination(currentTask, true);
				}
			}
		}
	}

	private void updateLocationWithFieldsValues() {
		locationFieldService.populateLocationValuesWithFieldsValues(locationFields.getQueryResult(), location);
		customFieldValueService.convertCustomFieldValuesToLocalCustomFields(customFieldValues, location);
	}

	/**
	 * Matches each definition to its value by central id. A mandatory field whose value trims to
	 * "" fails, while a definition with no matching value is not checked.
	 */
	private boolean validateMandatoryCustomFields() {
		boolean valid = true;
		for(CustomField customField : customFields) {
			for(CustomFieldValue customFieldValue : customFieldValues) {
				if(customField.getCentralId() == customFieldValue.getCustomFieldId()) {
					if(customField.isMandatory() && customFieldValue.getInternalValue().trim().length() == 0) {
						setMessageMandatoryFields(customField.getDescription());
						valid = false;
					}
				}
			}
		}
		return valid;
	}

	private boolean validateMandatoryFields() {
		boolean valid = true;
		// A mandatory field whose value is empty or only whitespace fails.
		for (LocationField locationField : locationFields.getQueryResult()) {
			if (locationField.isMandatory()) {
				String value = locationField.getValue();
				if (value.trim().length() == 0) {
					setMessageMandatoryFields(locationField.getLabel());
					valid = false;
				}
			}
		}
		return valid;
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {

	}

}

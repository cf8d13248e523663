/*
 * Gathers what the location edit screen needs and puts it in an intent on the action's result: the
 * location (newly built with defaults, or the one given), its location fields, the local custom
 * fields and their values, and two flags. The two static factories fix the mode: creating may
 * allow task creation, while editing an existing location never does. Nothing is saved here.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.view.ActivityLocationEditNew;

import java.util.ArrayList;

/**
 * Opens the location edit screen, either for a new location (fields and custom fields start from
 * their default values) or for an existing one (fields and custom fields carry its values). Saving
 * is left to that screen's ActionActivityLocationEditOk.
 */
public class ActionEditLocation extends ActionBehavior {

    /**
     * Null when creating; run then builds a fresh location rather than reading this field.
     */
    private final Location location;
    private final boolean newLocation;
    /**
     * Only passed through to the screen; the edit factory always sets it false.
     */
    private final boolean canCreateNewTask;

    /**
     * Private so that only the two factories can choose the combination of location, mode and task
     * flag.
     */
    private ActionEditLocation(Activity activity, Location location, boolean newLocation, boolean canCreateNewTask) {
        super(activity, true);
        addConstraint(new DowntimeConstraint(getActivity()));
        this.location = location;
        this.newLocation = newLocation;
        this.canCreateNewTask = canCreateNewTask;
    }

    public static ActionEditLocation createActionForCreateLocation(Activity activity, boolean canCreateNewTask) {
        return new ActionEditLocation(activity, null, true, canCreateNewTask);
    }

    public static ActionEditLocation createActionForEditLocationOffline(Activity activity, Location location) {
        return new ActionEditLocation(activity, location, false, false);
    }

    @Override
    public void run() {
        LocationFieldService locationFieldService = new LocationFieldService(getActivity());
        CustomFieldValueService customFieldValueService = new CustomFieldValueService(getActivity());

        Location locationToEdit;
        DataResult<LocationField> locationFields;
        if (newLocation) {
            // A new location starts from default values, and its fields are the ones used for
            // creation.
            locationToEdit = locationFieldService.createLocationWithDefaultValues();
            locationFields = locationFieldService.retrieveLocationFieldsToCreateNewLocation();
        } else {
            locationToEdit = location;
            // An existing location is edited as given, with the fields retrieved for that
            // location.
            locationFields = locationFieldService.retrieveLocationFieldsToEdit(locationToEdit);
        }

        // The custom fields are the local ones in both modes; only their values differ.
        DataResult<CustomField> customFields = new CustomFieldService(getActivity()).retrieveLocalCustomFields();
        // newLocation tells the service whether to fill values from defaults or from the
        // location's own values, so a new location never carries stale values.
        ArrayList<CustomFieldValue> customFieldValues = customFieldValueService.populateCustomFieldValuesWithDefaultValuesOrOwnValues(
                locationToEdit, customFields.getQueryResult(), newLocation);

        Intent intent = new Intent(getActivity(), ActivityLocationEditNew.class);
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_LOCATION, locationToEdit);
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_LOCATION_FIELDS, locationFields);
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS, customFields);
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS_VALUES, customFieldValues);
        // The screen receives the mode as well, since the same screen serves both creation and
        // editing.
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_NEW_LOCATION, newLocation);
        intent.putExtra(ActivityLocationEditNew.ID_EXTRA_CAN_CREATE_NEW_TASK, canCreateNewTask);
        getResult().setIntent(intent);
    }
}

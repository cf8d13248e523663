/*
 * Shows a read-only summary of the current task: one container for the task's fields and one for
 * its location's fields, each followed by the custom fields passed in through intent extras.
 * onCreateBusiness reads the current task from TaskExecutionManager and the two serialized
 * custom-field lists. It then collects the "L" type custom fields from both lists, sets up the
 * edit-location button and fills the two containers. Every row is a TTTextBoxNew view built by the
 * four-argument getViewToShowValue, and rows with empty values are skipped. A container stays
 * hidden until its first row is added. The options menu offers an analytical query on the task's
 * location and, only when "L" fields exist, a viewer for them.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.action.ActionEditLocation;
import com.cyvavik.umovandroid.action.ActionShowAnalyticalQuery;
import com.cyvavik.umovandroid.action.ActionShowGeoCoordinatesOrAddressOnMap;
import com.cyvavik.umovandroid.action.ActionViewCustomField;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.CustomFieldImpl;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskField;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationFieldService;
import com.cyvavik.umovandroid.service.TaskFieldService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityTaskNew extends TTActionBarActivity {


    /**
     * The two custom-field extras must hold serialized lists of CustomFieldImpl and must both be
     * present, because getAllMultiValuedCustomFields and showCustomFields iterate them directly.
     */
    public static final String ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask";
    public static final String ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES = "com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation";
    public static final String ID_EXTRA_CAN_EXECUTE_TASK = "com.cyvavik.umovandroid.view.ActivityTaskNew.canExecuteTask";
    private Task currentTask;
    private List<CustomFieldImpl> customFieldsTaskAllowedToView;
    private List<CustomFieldImpl> customFieldsLocationAllowedToView;
    /**
     * Custom fields of type "L" from both lists, task fields first. This list decides whether the
     * custom-field menu item is visible and is handed to ActionViewCustomField.
     */
    private List<CustomFieldImpl> multiValuedCustomFields;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_task_new);

        setBackAction(LanguageService.getValue(this, "general.data"), new ActionBack(this));

        // The current task must already be set before this screen opens; its location feeds the
        // location rows, the edit button and the analytical query.
        this.currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        this.customFieldsTaskAllowedToView = (List<CustomFieldImpl>) (getIntent()).getSerializableExtra(ID_EXTRA_TASK_CUSTOM_FIELDS_AND_VALUES);
        this.customFieldsLocationAllowedToView = (List<CustomFieldImpl>) (getIntent()).getSerializableExtra(ID_EXTRA_LOCATION_CUSTOM_FIELDS_AND_VALUES);
        // Must run after both lists above are read, since it concatenates them.
        this.multiValuedCustomFields = getAllMultiValuedCustomFields();

        configureFABEditData();
        addTaskFields();
        addLocationFields();
    }

    /**
     * The listener starts offline editing of the current task's location through executeSafety.
     */
    private View.OnClickListener getOnClickEditLocationButton() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionEditLocation.createActionForEditLocationOffline(ActivityTaskNew.this.getActivity(), ActivityTaskNew.this.currentTask.getLocation()).executeSafety();
            }
        };
    }

    private void configureFABEditData() {

        LinearLayout fabs = (LinearLayout) findViewById(R.id.fabs);

        // When location editing is not allowed, the whole fabs container is hidden and no listener
        // is bound.
        if(systemParametersService.getSystemParameters().canEditLocation()) {
            fabs.setVisibility(View.VISIBLE);

            configureFloatingActionButtonOnView(R.id.editLocation,
                    "icon_edit");

	        getFloatingActionButton().setOnClickListener(getOnClickEditLocationButton());
        } else {
            fabs.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_activity_task_new, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt each time it is prepared, so the query item's visibility follows the
        // current system parameter on every opening.
        menu.findItem(R.id.menu_activity_task_new_analitical_query).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_search"));
        menu.findItem(R.id.menu_activity_task_new_analitical_query).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.analiticalQuery")));
        menu.findItem(R.id.menu_activity_task_new_analitical_query).setVisible(systemParametersService.getSystemParameters().isShowQueriesButton());

        menu.findItem(R.id.menu_activity_task_new_show_custom_fields).setIcon(customThemeService.getDrawableIdByButtonsIconsGroup("icon_collected_items"));
        menu.findItem(R.id.menu_activity_task_new_show_custom_fields).setTitle(customThemeService.getTextWithThemePrimaryColor(LanguageService.getValue(this, "task.action.viewCustomField")));
        // The custom-field viewer appears only when at least one "L" field was found in either
        // list.
        menu.findItem(R.id.menu_activity_task_new_show_custom_fields).setVisible(!this.multiValuedCustomFields.isEmpty());

        return true;
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {

        // When the navigation drawer is shown, the drawer toggle gets the event first and consumes
        // it if it handles it.
        if (isShowNavigationDrawer()) {
            if (getActionBarDrawerToggle().onOptionsItemSelected(item)) {
                return true;
            }
        }

        // The superclass result is ignored; this method returns true for every item.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == R.id.menu_activity_task_new_show_custom_fields) {

            new ActionViewCustomField(this, this.multiValuedCustomFields).execute();

        } else if (id == R.id.menu_activity_task_new_analitical_query) {

            new ActionShowAnalyticalQuery(ActivityTaskNew.this, this.currentTask.getLocation()).execute();

        }

        return true;
    }

    private void addTaskFields() {
        LinearLayout container = (LinearLayout) this.findViewById(R.id.activity_task_new_task_container);

        TextView containerDescription = (TextView) this.findViewById(R.id.activity_task_new_task_container_description);
        containerDescription.setText(LanguageService.getValue(this, "screen.task.header.task"));

        // Removes rows left from an earlier fill and hides the container, so an empty field list
        // leaves it hidden.
        clearContainer(container);

        // Standard task fields come from TaskFieldService and are shown with type "A" and field id
        // 0 through the two-argument overload.
        List<TaskField> taskFields = new TaskFieldService(this).retrieveTaskFieldsToShow(this.currentTask).getQueryResult();

        for (TaskField taskField : taskFields) {
            if (!TextUtils.isEmpty(taskField.getValue())) {
                addViewToContainer(container, getViewToShowValue(taskField.getLabel(), taskField.getValue()));
            }
        }

        // Custom fields are appended after the standard fields in the same container.
        showCustomFields(this.customFieldsTaskAllowedToView, container);
    }

    private boolean mustShowOnViewContainer(CustomFieldImpl customField) {

        // Types "T" and "L" are handled by earlier branches in showCustomFields, so there this
        // check only lets "A" and "N" through.
        if (customField.getType().equals("A") || customField.getType().equals("N") || customField.getType().equals("T") || customField.getType().equals("L")) {
            return true;
        }

        return false;
    }

    /**
     * Prefers the first entry of the values list and falls back to the single value when that list
     * is empty. For example values ["x", "y"] give "x". The first entry must be a String for the
     * cast.
     */
    private String getCustomFieldValue(CustomFieldImpl customField) {

        if (customField.getValues().isEmpty()) {
            return customField.getValue();
        } else {
            return (String) customField.getValues().get(0);
        }

    }

    /**
     * Each type gets its own rendering. "D" and "T" values are parsed from the database format and
     * shown as a localized date or time. A value that fails to parse comes back null and is
     * skipped. "L" values are joined one per line, and "A" and "N" values are shown as they are.
     * Any other type is not shown. Labels are the upper-cased description.
     */
    private void showCustomFields(List<CustomFieldImpl> customFieldsAllowedToView, LinearLayout container) {

        DateFormatter dateFormatter = new DateFormatter();

        for (CustomFieldImpl customField : customFieldsAllowedToView) {
            if (customField.getType().equals("D")) {

                String fieldValue = getCustomFieldValue(customField);

                Date value = dateFormatter.convertStringDBFormatToDate(fieldValue);

                if (value != null) {
                    addViewToContainer(container, getViewToShowValue(customField.getType(), customField.getDescription().toUpperCase(), dateFormatter.convertDateToStringLocalizedFormat(value)));
                }

            } else if (customField.getType().equals("T")) {

                String fieldValue = getCustomFieldValue(customField);

                Date value = dateFormatter.convertStringDBFormatToDate(fieldValue);

                if (value != null) {
                    addViewToContainer(container, getViewToShowValue(customField.getType(), customField.getDescription().toUpperCase(), dateFormatter.convertTimeToStringLocalizedFormat(value)));
                }

            } else if (customField.getType().equals("L")) {
                // Each value is followed by a newline, so values ["a", "b"] become "a\nb\n". The
                // row uses type "A" rather than "L".
                StringBuilder value = new StringBuilder();
                for (Object item : customField.getValues()) {
                    value.append(item.toString());
                    value.append('\n');
                }

                // An empty values list leaves the builder empty, and the row is omitted.
                if(!TextUtils.isEmpty(value.toString())) {
                    addViewToContainer(container, getViewToShowValue("A", customField.getDescription().toUpperCase(), value.toString()));
                }

            } else if (this.mustShowOnViewContainer(customField)) {

                String fieldValue = getCustomFieldValue(customField);

                // The value is fetched twice; both calls return the same entry because nothing
                // changes in between.
                if (!TextUtils.isEmpty(fieldValue)) {
                    addViewToContainer(container, getViewToShowValue(customField.getType(), customField.getDescription().toUpperCase(), getCustomFieldValue(customField)));
                }

            }
        }
    }

    private void addLocationFields() {

        LinearLayout container = (LinearLayout) this.findViewById(R.id.activity_task_new_location_container);

        TextView containerDescription = (TextView) this.findViewById(R.id.activity_task_new_location_container_description);
        containerDescription.setText(LanguageService.getValue(this, "screen.task.header.location"));

        clearContainer(container);

        // Only location fields with a non-empty value description are shown. The field id is
        // passed on so the email check in getViewToShowValue can apply.
        for (LocationField locationField : new LocationFieldService(this).retrieveLocationFieldsToShow(this.currentTask.getLocation()).getQueryResult()) {
            if (!TextUtils.isEmpty(locationField.getValueDescription())) {

                View view = getViewToShowValue(locationField.getLabel(), locationField.getValueDescription(), locationField.getFieldId());

                // For the street field, the header's tip button is turned into a gray map icon
                // with no background. Tapping it opens the task's geo coordinates or address on
                // the map.
                if(isStreetField(locationField)) {
                    View viewContainer = view.findViewById(R.id.components_header);
                    ImageButton button = (ImageButton) viewContainer.findViewById(R.id.tip);
                    button.setVisibility(View.VISIBLE);
                    button.setBackground(null);
                    button.setImageResource(R.drawable.location_map_gray);
                    button.setOnClickListener(new ActionShowGeoCoordinatesOrAddressOnMap(ActivityTaskNew.this, this.currentTask));
                }
                addViewToContainer(container, view);
            }
        }

        showCustomFields(this.customFieldsLocationAllowedToView, container);
    }

    private boolean isStreetField(LocationField locationField) {
        // Field id 5 marks the street field.
        return locationField.getFieldId() == 5;
    }


    private void addViewToContainer(LinearLayout container, View view) {
        // The first row added makes a hidden container visible again.
        container.addView(view);
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the first two children the layout supplies and removes every later child from the end.
     * A null container is ignored.
     */
    private void clearContainer(LinearLayout container) {
        if (container != null) {
            container.setVisibility(View.GONE);

            while (container.getChildCount() > 2) {
                container.removeViewAt(container.getChildCount() - 1);
            }
        }
    }

    private View getViewToShowValue(String fieldLabel, String fieldValue) {
        // These overloads default the type to "A" and the field id to 0. Id 0 never equals the
        // email id 15, so those rows are never linkified.
        return getViewToShowValue("A", fieldLabel, fieldValue, 0);
    }

    private View getViewToShowValue(String fieldLabel, String fieldValue, int fieldId) {
        return getViewToShowValue("A", fieldLabel, fieldValue, fieldId);
    }

    private View getViewToShowValue(String type, String fieldLabel, String fieldValue) {
        return getViewToShowValue(type, fieldLabel, fieldValue, 0);
    }

    private boolean isFieldEmail(int idField) {
        // Field id 15 marks the email field.
        return (15 == idField);
    }

    private View getViewToShowValue(String type, String fieldLabel, String fieldValue, int idField) {

        // The box is sized to the value's length, so fieldValue must not be null.
        TTTextBoxNew textBoxNew = new TTTextBoxNew(fieldLabel, false, fieldValue.length(), type, null);
        textBoxNew.setAnswerWithoutSectionField(fieldValue);

        View view = textBoxNew.createView(this, false);

        // For the email field, the bottom-line background is removed, the text box is enabled and
        // Linkify marks email addresses in it as links.
        if (isFieldEmail(idField)) {
            view.findViewById(R.id.uMovComponentsContainerWithBottomLine).setBackground(null);
            view.findViewById(R.id.ttTextBoxEditTextNew).setEnabled(true);
            Linkify.addLinks((EditText) view.findViewById(R.id.ttTextBoxEditTextNew), Linkify.EMAIL_ADDRESSES);
        }

        return view;
    }

    /**
     * Merges the task list and then the location list, keeping only type "L". For example task [A,
     * L1] and location [L2, D] give [L1, L2].
     */
    private List<CustomFieldImpl> getAllMultiValuedCustomFields() {
        List<CustomFieldImpl> multiValuedCustomFields = new ArrayList<>();

        List<CustomFieldImpl> allCustomFields = new ArrayList<>();
        allCustomFields.addAll(this.customFieldsTaskAllowedToView);
        allCustomFields.addAll(this.customFieldsLocationAllowedToView);

        for(CustomField customField : allCustomFields) {
            if(customField.getType().equals("L")) {
                multiValuedCustomFields.add((CustomFieldImpl) customField);
            }
        }

        return multiValuedCustomFields;
    }

}

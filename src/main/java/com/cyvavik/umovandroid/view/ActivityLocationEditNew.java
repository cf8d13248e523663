/*
 * Builds an edit form for a location and sends the edited data to ActionActivityLocationEditOk.
 * onCreateBusiness reads the location fields, the custom fields, their current values, the
 * location and a new-location flag from intent extras. It creates one TTComponent per field and
 * records it in two maps. On confirm, doCreateOrUpdate writes the component answers back into the
 * LocationField objects and builds a list of CustomFieldValue from the custom components. It
 * passes both to the action, together with the create-task choice from the optional TTLogic
 * component. The components are taken from the two maps, so those maps must be filled in
 * onCreateBusiness before any confirm.
 */
package com.cyvavik.umovandroid.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionActivityLocationEditOk;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTDateNew;
import com.cyvavik.umovandroid.component.TTLogic;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.component.TTTimeNew;
import com.cyvavik.umovandroid.component.TTUniqueListNew;
import com.cyvavik.umovandroid.lib.type.CustomFieldFunctionType;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.lib.vo.CustomFieldValue;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.LocationFieldValue;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ActivityLocationEditNew extends TTActionBarActivity implements View.OnClickListener {

    public static final String ID_EXTRA_LOCATION_FIELDS = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_LOCATION_FIELDS";
    public static final String ID_EXTRA_LOCATION_CUSTOM_FIELDS = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS";
    public static final String ID_EXTRA_LOCATION_CUSTOM_FIELDS_VALUES = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_LOCATION_CUSTOM_FIELDS_VALUES";
    public static final String ID_EXTRA_NEW_LOCATION = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_NEW_LOCATION";
    public static final String ID_EXTRA_LOCATION = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_LOCATION";
    public static final String ID_EXTRA_CAN_CREATE_NEW_TASK = "com.cyvavik.umovandroid.ActivityLocationEditNew.ID_EXTRA_CAN_CREATE_NEW_TASK";

    /**
     * Read from the intent in addLocationFields; its LocationField objects are changed in place by
     * updateLocationFieldsValues before being passed to the action.
     */
    private DataResult<LocationField> locationFields;
    private DataResult<CustomField> customFieldsData;
    private Location location;

    private boolean isNewLocation;

    /**
     * One map for location fields, keyed by the LocationField object, and one for custom fields,
     * keyed by the custom field's central id. Both are filled while the form is built and read
     * back on save.
     */
    private HashMap<LocationField, TTComponent>componentsByLocationFields = new HashMap<>();
    private HashMap<Long, TTComponent>componentsByCustomFields = new HashMap<>();

    /**
     * Only set when a location field with fieldId 0 exists; while it stays null, isCreateTask
     * returns true.
     */
    private TTLogic chooseCreateNewTask;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {
        setContentView(R.layout.activity_location_edit_new);

        LinearLayout container = findViewById(R.id.activity_location_edit_new_container);

        // The custom fields must be read before addLocationCustomFields runs, because that loop
        // iterates over them.
        customFieldsData = (DataResult<CustomField>) getIntent().getSerializableExtra(ID_EXTRA_LOCATION_CUSTOM_FIELDS);
        location = (Location) getIntent().getSerializableExtra(ID_EXTRA_LOCATION);
        isNewLocation = getIntent().getBooleanExtra(ID_EXTRA_NEW_LOCATION, false);

        setBackAction(LanguageService.getValue(this, "general.data"), new ActionBack(this));

        // Location fields are added first and custom fields after them; each view is inserted just
        // before the container's last child.
        addLocationFields(container);
        addLocationCustomFields(container);
        manageOkButton();
    }

    private void addLocationFields(LinearLayout container){
        locationFields = (DataResult<LocationField>)getIntent().getSerializableExtra(ID_EXTRA_LOCATION_FIELDS);

        for (LocationField locationField : locationFields.getQueryResult()) {
            TTComponent component;

            // A fieldId of 0 marks the create-task yes/no field. A field without a values list
            // becomes a text box, and one with a values list becomes a single-choice list.
            if(locationField.getFieldId() == 0){
                component = createAndAddLogicComponent(locationField);
            }
            else if(locationField.getValuesList() == null){
                component = createAndAddEditText(locationField.getLabel(),
                        locationField.getValue(),
                        locationField.getMaxLength(),
                        locationField.isNumeric(),
                        locationField.isShowOnEdit());
            }else{
                component = createAndAddComboBox(locationField, locationField.isShowOnEdit());
            }

            addViewToContainer(container, component.createView(getActivity(), false));
            componentsByLocationFields.put(locationField, component);
        }
    }

    private void addLocationCustomFields(LinearLayout container){
        TTComponent component;

        CustomFieldValueService customFieldValueService = new CustomFieldValueService(this);
        List<CustomFieldValue> values = (List<CustomFieldValue>)getIntent().getSerializableExtra(ID_EXTRA_LOCATION_CUSTOM_FIELDS_VALUES);

        for (CustomField customField : customFieldsData.getQueryResult()) {
            // A new location shows every custom field; an existing location shows only the custom
            // fields marked editable.
            if(isNewLocation || (!isNewLocation && customField.isEditable())){
                // Type "A" and "N" become text boxes (numeric for "N"), "D" a date and "T" a time.
                // Any other type gets no component, so it is neither shown nor included in the
                // saved values.
                boolean isManualField = customField.getType().equals("A");
                boolean isNumericField = customField.getType().equals("N");
                boolean isDateField = customField.getType().equals("D");
                boolean isTimeField = customField.getType().equals("T");

                component = null;

                // The current value for this field is looked up in the value list passed in the
                // intent.
                String value = customFieldValueService.findExternalValueByCustomField(values, customField);

                if(isManualField || isNumericField){
                    component = createAndAddEditText(customField.getDescription(),
                            value,
                            customField.getSize(),
                            isNumericField,
                            customField.isEditable());
                }else if(isDateField){
                    component = createAndAddDate(customField, value);
                }else if(isTimeField){
                    component = createAndAddTime(customField, value);
                }

                if(component != null){
                    addViewToContainer(container, component.createView(getActivity(), false));
                    componentsByCustomFields.put(customField.getCentralId(), component);
                }

            }
        }
    }

    private void addViewToContainer(LinearLayout container, View view){
        // Inserting at childCount - 1 keeps the container's last child at the end while keeping
        // the fields in the order they were added. For example, children [X] give index 0, so the
        // result is [A, X]; the next insert goes at index 1, giving [A, B, X].
        container.addView(view, container.getChildCount() - 1);
    }

    private TTTextBoxNew createAndAddEditText(String editTextHint, String defaultValue, int maxInputSize, boolean isNumericField, boolean isEditable){
        // The type code handed to the text box is "N" for numeric fields and "A" otherwise.
        TTTextBoxNew editTextComponent = new TTTextBoxNew(editTextHint, isEditable, maxInputSize, isNumericField ? "N" : "A", null);
        editTextComponent.setAnswerWithoutSectionField(defaultValue);
        return editTextComponent;
    }

    private TTUniqueListNew createAndAddComboBox(LocationField locationField, boolean isEditable) {
        TTUniqueListNew comboBoxComponent;
        List<LocationFieldValue> locationFieldValues = locationField.getValuesList();
        ArrayList<SimpleModel> models = new ArrayList<SimpleModel>();

        if (locationFieldValues != null) {
            // Each option's id is its index in the values list as text, "0", "1", "2" and so on.
            // That index is what the list returns as its answer and what
            // updateLocationFieldsValues parses back with Integer.parseInt.
            int position = -1;
            for (LocationFieldValue item : locationFieldValues) {
                position++;
                models.add(new SimpleModel(String.valueOf(position), item.getValueDescription(), ""));
            }
        }

        comboBoxComponent = new TTUniqueListNew(locationField.getLabel(), getActivity(), models, null, isEditable, false);
        // The caller only reaches here when the values list is non-null, and the selected index
        // must lie within that list, since it is used to fetch the preselected value.
        comboBoxComponent.setAnswerWithoutSectionField(locationField.getValueSelectedIndex(), locationField.getValuesList().get(locationField.getValueSelectedIndex()).toString());

        return comboBoxComponent;
    }

    private TTLogic createAndAddLogicComponent(LocationField locationField) {
        this.chooseCreateNewTask = new TTLogic(locationField.getLabel(), TaskExecutionManager.getInstance());
        this.chooseCreateNewTask.setEditable(locationField.isShowOnEdit());
        // The choice starts as "false", so isCreateTask gives false unless the user turns it on.
        this.chooseCreateNewTask.setAnswer(String.valueOf(false));

        return this.chooseCreateNewTask;
    }

    private TTDateNew createAndAddDate(CustomField customField, String value){
        TTDateNew date = new TTDateNew(customField.getDescription(), customField.isEditable(), this, null);

        // Only a new location whose field has the CURRENT_DATE function starts at today's date.
        // Any other case parses the stored text as a date, with the date flag on and the time flag
        // off.
        if(isNewLocation && customField.getFunction() == CustomFieldFunctionType.CURRENT_DATE){
            date.setAnswerWithoutSectionField(new Date());
        }else{
            Date parsedDate = new SectionFieldValuesConverter().convertFormatedTextToDate(value, true, false);
            date.setAnswerWithoutSectionField(parsedDate);
        }

        return date;
    }

    private TTTimeNew createAndAddTime(CustomField customField, String value){
        TTTimeNew time = new TTTimeNew(customField.getDescription(), customField.isEditable(), this, null);

        // Same rule as for dates: CURRENT_TIME on a new location starts at now; otherwise the
        // stored text is parsed with only the time flag on.
        if(isNewLocation && customField.getFunction() == CustomFieldFunctionType.CURRENT_TIME){
            time.setAnswerWithoutSectionField(new Date());
        }else {
            Date parsedTime = new SectionFieldValuesConverter().convertFormatedTextToDate(value, false, true);
            time.setAnswerWithoutSectionField(parsedTime);
        }

        return time;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_location_edit, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem item = (MenuItem)menu.findItem(R.id.menu_activity_location_edit_ok);
        // The OK menu item is always hidden; saving goes through the floating button or the OK
        // button ids handled in onClick.
        item.setVisible(false);

        return true;
    }

    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {

        // The superclass runs first for every item, and the method always reports the event as
        // handled.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_activity_location_edit_ok:
                doCreateOrUpdate();
                break;
        }

        return true;
    }

    private void doCreateOrUpdate(){
        doCreateOrUpdate(null);
    }

    /**
     * Takes a View so it can be bound as a click handler. Location fields are updated in place
     * before the custom values are collected and the action is run.
     */
    public void doCreateOrUpdate(View view){
        updateLocationFieldsValues();
        List<CustomFieldValue> customFieldValues = createCustomFieldValuesForComponents();
        List<CustomField> customFields = customFieldsData.getQueryResult();
        new ActionActivityLocationEditOk(this, this.location, this.locationFields, customFieldValues, this.isCreateTask(), customFields).execute();
    }

    private void updateLocationFieldsValues(){
        try {
            // The try wraps the whole loop, so if one answer fails to parse, the fields after it
            // keep their old values and the exception is only printed.
            for (LocationField locationField : locationFields.getQueryResult()) {
                TTComponent component = componentsByLocationFields.get(locationField);
                // TTLogic components match neither branch, so the create-task field is not written
                // back; its answer is read through isCreateTask instead.
                if(component instanceof TTTextBoxNew){
                    locationField.setValue(component.getAnswer());
                }else if(component instanceof TTUniqueListNew){
                    int valueSelectedIndex = Integer.parseInt(component.getAnswer());
                    locationField.setValueSelectedIndex(valueSelectedIndex);
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<CustomFieldValue> createCustomFieldValuesForComponents(){

        List<CustomFieldValue> values = new ArrayList<>();
        // One value is built per custom field that got a component; because this is a HashMap, the
        // order of the list is not defined.
        for (Long customFieldCentralId : componentsByCustomFields.keySet()) {
            TTComponent component = componentsByCustomFields.get(customFieldCentralId);
            CustomFieldValue value = new CustomFieldValue();
            value.setCustomFieldId(customFieldCentralId);
            setInternalAndExternalValue(component, value);
            values.add(value);

        }
        return values;
    }

    /**
     * No create-task field means true, an empty answer means false, and otherwise only the exact
     * text "true" gives true.
     */
    private boolean isCreateTask(){
        if(this.chooseCreateNewTask == null){
            return true;
        }

        String chooseCreateNewTaskValue = this.chooseCreateNewTask.getAnswer();

        if(TextUtils.isEmpty(chooseCreateNewTaskValue)){
            return false;
        }

        return chooseCreateNewTaskValue.equals("true");
    }

    private void manageOkButton(){
        LinearLayout componentButton = findViewById(R.id.component_button_ok_container);
        LinearLayout fabsContainer = findViewById(R.id.fabs);

        // The inline OK button container is hidden and the floating buttons are shown, so
        // confirmation goes through the floating button with the check icon.
        componentButton.setVisibility(View.GONE);
        fabsContainer.setVisibility(View.VISIBLE);

        configureFloatingActionButtonOnView(R.id.confirmEditLocation, "icon_check");
    }

    private void setInternalAndExternalValue(TTComponent component, CustomFieldValue customFieldValue) {
        // The component's answer is stored unchanged as both the internal and the external value.
        String answer = component.getAnswer();
        customFieldValue.setInternalValue(answer);
        customFieldValue.setExternalValue(answer);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // Both the OK label and the OK icon trigger the same save.
            case R.id.component_button_ok_description:
            case R.id.component_button_ok_icon:
                doCreateOrUpdate(v);
                break;
        }
    }
}

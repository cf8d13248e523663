/*
 * Implements a restyled time field on the tttime_new layout, with a drop-down arrow, placeholder
 * text and a clear button that follows the stored date. Listeners are attached only for editable
 * fields. Picking or clearing a time changes the date, refreshes the UI and fires both the
 * user-change and the value-change notifications. The locale in the system parameters, loaded once
 * in the constructor, picks a 12-hour dialog and display for en-US and a 24-hour one otherwise.
 * The overridden updateUI also runs when the inherited setSelectedTime and updateUISafety call it.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;

import com.cyvavik.umovandroid.service.SystemParametersService;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TTTimeNew extends TTTime {


    public ImageButton dropDownButton;
    public final Context context;
    public final SystemParameters systemParameters;

    public TTTimeNew(String identifier, boolean required, Context context, TaskExecutionManager taskExecutionManager) {
        // Creates a Field with size 0 and default value "T"; the required flag comes from the
        // caller, while the next two constructors fix it to true.
        this(new Field(true, identifier, required, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(String identifier, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, identifier, true, 0, "T"), context, taskExecutionManager);
    }

    public TTTimeNew(String identifier, Context context, boolean clearButtonEnabled, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, identifier, true, 0, "T"), context, taskExecutionManager);
        // Set after this() returns, so it replaces the true assigned by the main constructor.
        this.clearButtonEnabled = clearButtonEnabled;
    }

    public TTTimeNew(Field sectionField, Context context, TaskExecutionManager taskExecutionManager) {
        this(sectionField,false, context, taskExecutionManager);
    }

    public TTTimeNew(Field sectionField, boolean twentyFourHoursFormat, Context context, TaskExecutionManager taskExecutionManager) {
        super(sectionField, R.layout.tttime_new, taskExecutionManager);
        this.context = context;
        this.clearButtonEnabled = true;
        // System parameters are read once per component; their locale later sets both the dialog
        // mode and the display format.
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
    }

    private void inflateComponent(final Activity activity, View v) {
        pickerButton = v.findViewById(R.id.ttTimeButton);
        cancelButton = v.findViewById(R.id.ttTimeClearButton);
        dropDownButton = v.findViewById(R.id.ttTimeDropDownButton);

        // Read-only fields get no listeners, so tapping the button, arrow or clear icon does
        // nothing.
        if (this.sectionField.isEditable()) {
            View.OnClickListener timePickerListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    if (date != null) {
                        cal.setTime(date);
                    }

                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);

                    // The dialog opens at the stored time, or at the current time when the date is
                    // null.
                    getTimePickerDialogByInterfaceVersion(activity, hour, minute).show();

                    clearFocusFromCurrentEditText();
                }
            };

            dropDownButton.setOnClickListener(timePickerListener);
            pickerButton.setOnClickListener(timePickerListener);

            cancelButton.setOnClickListener(this::clearTime);

        }
    }

    private TimePickerDialog getTimePickerDialogByInterfaceVersion(Context context, int hour, int minute) {

        // The dialog is in 24-hour mode unless the locale is en-US. Its callback stores the time,
        // which also refreshes the UI, and then sends the user-change notification before the
        // general value-change one.
        return new TimePickerDialog(context, R.style.DialogTheme, (view, hourOfDay, minutes) ->{
            setSelectedTime(hourOfDay, minutes);
            notifyValueChangedByUser();
            notifyValueChanged(true);
        },hour, minute, !ValidateUtils.INSTANCE.isEnUsLocale(systemParameters.getLocale()));
    }

    @Override
    public View createView(Activity activity, boolean allowFocus) {
        // Calls the one-argument createView, so TTTime's two-argument version and its older view
        // ids are bypassed; this class finds its own views instead.
        View v = super.createView(activity);
        if (isComponentViewCreated()) {
            inflateComponent(activity, v);
            setFocus(pickerButton, allowFocus);

            this.updateUISafety();

            this.pickerButton.setFocusable(this.sectionField.isEditable());
            this.cancelButton.setEnabled(this.sectionField.isEditable());
            this.cancelButton.setFocusable(this.sectionField.isEditable());

            // Read-only styling: italic text, no drop-down arrow, and the view2 divider
            // recoloured.
            if(!sectionField.isEditable()){
                pickerButton.setTypeface(pickerButton.getTypeface(), Typeface.ITALIC);
                dropDownButton.setVisibility(View.GONE);
                v.findViewById(R.id.view2).setBackgroundColor(activity.getResources().getColor(R.color.neutral_color_high_pure));
            }

        }
        return v;
    }


    /**
     * Clearing nulls the date and shows the arrow again. The UI refresh then hides the clear
     * button and shows the placeholder, and both change notifications fire.
     */
    private void clearTime(View view) {
        this.date = null;
        dropDownButton.setVisibility(View.VISIBLE);
        this.updateUISafety();
        notifyValueChangedByUser();
        notifyValueChanged(true);
        clearFocusFromCurrentEditText();
    }

    @Override
    public void updateUI() {
        if (this.pickerButton != null) {

            // Nothing is drawn until cancelButton has been found, so calls made before inflation
            // leave the view alone.
            if(this.cancelButton != null){
                // The clear button shows only when a time is set, the field is editable and
                // clearButtonEnabled is true.
                this.cancelButton.setVisibility((this.date != null && this.sectionField.isEditable() && clearButtonEnabled) ? View.VISIBLE : View.GONE);

                // Placeholder shown while no time is selected
                if(this.date == null) {
                    this.pickerButton.setText("HH:MM");
                    this.pickerButton.setTextColor(context.getColor(R.color.neutral_color_low_light));
                    return;
                }

                // 14:05 shows as "14:05"; in en-US it shows as "02:05" followed by the AM/PM
                // marker.
                DateFormat dateFormat = new SimpleDateFormat("HH:mm");

                if(ValidateUtils.INSTANCE.isEnUsLocale(systemParameters.getLocale())){
                    dateFormat = new SimpleDateFormat("hh:mm a");
                }

                // Once a time is shown the arrow is hidden; clearTime makes it visible again.
                dropDownButton.setVisibility(View.GONE);
                pickerButton.setText(dateFormat.format(date));
                this.pickerButton.setTextColor(context.getColor(R.color.neutral_color_low_medium));
            }
        }
    }
}

/*
 * A date field with its own layout: a placeholder hint, a drop-down icon and a clear button that
 * shows only when allowed. Every constructor reaches the Field-based one, which sets the layout,
 * the context and clearable = true. Taps on the date button or the drop-down icon open a picker
 * whose style is picked by a feature toggle. The chosen day goes through the inherited
 * onDateSelected. The overridden updateUI decides the hint, the colours and the visibility of the
 * clear and drop-down buttons.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.util.Calendar;

public class TTDateNew extends TTDate {

    /**
     * Used by updateUI to look up the placeholder string and the text colours.
     */
    public final Context context;
    public ImageButton dropDownButton;
    public TTDateNew(String label, boolean valid,
                     Context context, TaskExecutionManager taskExecutionManager) {
        // Wraps the label and validity flag in a new Field and defers to the Field-based
        // constructor.
        this(new Field(true, label, valid, 0, "D"),
                context, taskExecutionManager);
    }

    private void showDatePickerDialog(final Activity activity, View clickedView) {
        Calendar c = Calendar.getInstance();

        if (date != null) {
            c.setTime(date);
        }

        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);


        // The picker opens on the stored date, or on today when none is set.
        DatePickerDialog picker = getDatePickerDialogByInterfaceVersion(activity, day, month, year);
        picker.show();
        clearFocusFromCurrentEditText();
    }

    private DatePickerDialog getDatePickerDialogByInterfaceVersion(Context context, int day, int month, int year) {
        // A feature toggle chooses between the spinner-style picker and the dialog theme.
        int style = super.getFeatureToggle().isEnableDatePickerDialogOnDateSectionFieldAsSpinner()
                ? R.style.SpinnerDatePicker
                : R.style.DialogTheme;
        return new DatePickerDialog(context, style, (datePicker, yearValue, monthValue, dayValue) -> {
            // onDateSelected stores the day, refreshes the view and notifies listeners.
            onDateSelected(yearValue, monthValue, dayValue);
            notifyValueChangedByUser();
            }, year, month, day);
    }

    /**
     * The drop-down icon is shown again here because updateUI only ever hides it, which it does
     * once a date is set.
     */
    private void clearSelectedDate(View view) {
        date = null;
        dropDownButton.setVisibility(View.VISIBLE);
        updateUISafety();
        notifyValueChangedByUser();
        notifyValueChanged(true);
        clearFocusFromCurrentEditText();
    }

    @Override
    public void updateUI() {
        if (dateButton != null && clearButton != null) {
            // The clear button shows only when all three hold. A set date on a read-only field, or
            // on a field built with clearable false, keeps it hidden.
            int vizibility = date != null && sectionField.isEditable() && clearable == true? View.VISIBLE : View.GONE;
            clearButton.setVisibility(vizibility);

            if(date == null) {
                // With no date, the button shows a placeholder format string in a light colour
                // instead of going blank.
                dateButton.setText(context.getResources().getString(R.string.dateFormatString));
                dateButton.setTextColor(context.getColor(R.color.neutral_color_low_light));
            }else {
                DateFormatter dateFormatter = new DateFormatter();
                dropDownButton.setVisibility(View.GONE);
                dateButton.setText(dateFormatter.convertDateToStringLocalizedFormat(date));
                dateButton.setTextColor(context.getColor(R.color.neutral_color_low_medium));
            }
        }
    }

    @Override
    public void inflateComponent(Activity activity, View view) {
        dateButton = (Button) view.findViewById(R.id.ttDateButton);
        clearButton = (ImageButton) view.findViewById(R.id.ttDateClearButton);
        dropDownButton = (ImageButton) view.findViewById(R.id.ttDateDropDownButton);



        // Read-only fields get no open-picker listener, so tapping the date does nothing, and the
        // drop-down icon is hidden.
        if(sectionField.isEditable() == false) {
            dropDownButton.setVisibility(View.GONE);
        } else {
            View.OnClickListener actionClickListener = v -> openDatePicker(this, activity, v);

            dateButton.setOnClickListener(actionClickListener);
            dropDownButton.setOnClickListener(actionClickListener);
        }

        // The clear listener is set in both cases; updateUI keeps the button hidden on read-only
        // fields.
        clearButton.setOnClickListener(v -> clearDate(this, v));
    }

    /**
     * Static entry points that let the listeners reach the private show and clear methods.
     */
    public static void openDatePicker(TTDateNew pkr, Activity activity, View view) {
        pkr.showDatePickerDialog(activity, view);
    }

    public static void clearDate(TTDateNew pkr, View view) {
        pkr.clearSelectedDate(view);
    }

    public TTDateNew(String label, Context context, boolean clearable, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, label, true, 0, "D"), context, taskExecutionManager);
        // Overrides the default clearable = true that the delegated constructor sets.
        this.clearable = clearable;
    }

    public TTDateNew(String label, Context context, TaskExecutionManager taskExecutionManager) {
        this(new Field(true, label, true, 0, "D"),
                context, taskExecutionManager);
    }

    public TTDateNew(Field section, Context context, TaskExecutionManager taskExecutionManager) {
        super(section, R.layout.ttdate_new, taskExecutionManager);
        this.context = context;
        this.clearable = true;
    }
}

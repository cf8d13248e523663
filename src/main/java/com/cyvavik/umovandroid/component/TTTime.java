/*
 * Implements a time-picker component that stores the selected time as a Date and shows it as text
 * on a button. The picker button opens a TimePickerDialog seeded from the stored date, or from the
 * current time when there is none. The dialog callback stores the result through setSelectedTime,
 * which refreshes the button. Answers are converted to and from text by
 * SectionFieldValuesConverter. The clear-button flag is written to a Parcel and read back, so a
 * restored component keeps it. Outside callers refresh the view through updateUISafety so that the
 * drawing runs on the UI thread.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.os.Parcel;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.util.SectionFieldValuesConverter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class TTTime extends TTComponent {

    public ImageButton cancelButton;
    public Button pickerButton;
    public Date date;
    /**
     * Only stored, parcelled and copied here; TTTimeNew reads it to decide whether the clear
     * button is shown.
     */
    public boolean clearButtonEnabled;

    public TTTime(Field sectionField, int layoutResourceId, TaskExecutionManager taskExecutionManager) {
        super(sectionField, layoutResourceId, taskExecutionManager);
    }

    public TTTime(Parcel parcel) {
        super(parcel);
        // Reads the int written by doBackupComponentProperties: 1 means true and any other value
        // false. It must be read at the same point in the parcel where it was written.
        this.clearButtonEnabled = parcel.readInt() == 1;
    }

    private void inflateComponent(final Activity activity, View v) {
        pickerButton = (Button) v.findViewById(R.id.ttTimePickerButton);
        cancelButton = (ImageButton) v.findViewById(R.id.tttime_cancel);

        pickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the stored time, or at the current time when none is set;
                // the final false argument makes it a 12-hour picker.
                Calendar cal = Calendar.getInstance();
                if (date != null) {
                    cal.setTime(date);
                }
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                int minute = cal.get(Calendar.MINUTE);
                TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        setSelectedTime(hourOfDay, minute);
                    }
                };
                new TimePickerDialog(activity, callback, hour, minute, false).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing blanks the text and the date directly, without calling updateUI or
                // notifying anyone of the change.
                pickerButton.setText("");
                date = null;
            }
        });
    }


    @Override
    public View createView(Activity activity, boolean allowFocus) {
        View v = super.createView(activity);
        if (isComponentViewCreated()) {
            inflateComponent(activity, v);
            setFocus(pickerButton, allowFocus);

            // Shows any date loaded before the view existed; the update is posted to the UI
            // thread.
            this.updateUISafety();

            this.pickerButton.setFocusable(this.sectionField.isEditable());
            this.cancelButton.setEnabled(this.sectionField.isEditable());
            this.cancelButton.setFocusable(this.sectionField.isEditable());

        }
        return v;
    }


    @Override
    public String getAnswer() {
        // Uses the same two converter flags as setAnswer, so an answer written by getAnswer parses
        // back to the same time.
        String time = new SectionFieldValuesConverter().convertDateToFormatedText(this.getDate(), false, true);

        return validateAnswer(time);
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void setAnswer(String answer) {
        this.date = new SectionFieldValuesConverter().convertFormatedTextToDate(answer, false, true);
        this.updateUISafety();
    }

    public void setAnswerWithoutSectionField(Date date) {
        this.date = date;
        this.updateUISafety();
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) {
        // Records the value's JSON form before setting the answer from its plain string form.
        setLastValueSettedByValueExpressions(value.toJsonString());
        setAnswer(value.toString());
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
        // This type tag is how a restore picks the time component type.
        dest.writeInt(ComponentBaseType.TIME_BASE_COMPONENT.getType());
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
        this.clearButtonEnabled = ((TTTime) restauredComponent).clearButtonEnabled;
    }

    @Override
    public void doBackupComponentProperties(Parcel dest) {
        dest.writeInt(this.clearButtonEnabled ? 1 : 0);
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    /**
     * Keeps today's date and the current seconds and milliseconds, replacing only hour and minute;
     * picking 14:05 at 09:30:12 stores today at 14:05:12.
     */
    public void setSelectedTime(int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        this.date = calendar.getTime();
        this.updateUI();
    }

    public void updateUI() {
        // A null date blanks the button text.
        if (this.pickerButton != null && this.date != null) {
            // Uses the default locale's short time format, for example 2:05 PM or 14:05.
            pickerButton.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(this.date));
        } else if (this.pickerButton != null) {
            pickerButton.setText("");
        }
    }

    /**
     * Posts updateUI to the UI thread, so it can be called from background threads such as the one
     * handling setAnswer.
     */
    public synchronized void updateUISafety() {
        super.runOnUiThread(() -> updateUI());
    }

    public Date getDate() {
        return date;
    }

}

/*
 * Edits a duration answer through three text fields for hours, minutes and seconds, and keeps the
 * answer text in answerValue. setAnswer splits a stored or expression value into the fields.
 * Whenever the view exists, getAnswer joins the fields back and fills empty parts with "00". Each
 * text change in any field is reported as a user change and as an expression-value change, so
 * filling the fields from setAnswer or the clear button also sends those notices. Only answerValue
 * goes to and from the Parcel, and updateComponent pushes it into the fields once the view is
 * built.
 */
package com.cyvavik.umovandroid.component.duration;

import android.app.Activity;
import android.os.Parcel;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import app.callbacks.ConfigAccessors;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.NumberFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.AnswerUtils;
import com.cyvavik.umovandroid.util.InputFilterWithMinMax;
import com.cyvavik.umovandroid.util.UMovUtils;

public class TTDuration extends TTComponent implements TextWatcher {
    /**
     * Last known answer text; it is the only state kept when no view exists and the only value
     * saved to the Parcel.
     */
    public String answerValue;
    public EditText hourEditText;
    public EditText minuteEditText;
    public EditText secondsEditText;
    public ImageButton clearButton;

    public TTDuration(Field sectionField, TaskExecutionManager appAndTaskReference) {
        super(sectionField, R.layout.ttduration, appAndTaskReference);
    }

    // --> Private methods

    private String buildAnswerWithParameters(String hour, String minute, String second) {
        // Example: "", "", "" returns "", so empty fields mean no answer; "1", "", "5" passes "1",
        // "00", "5" on for formatting.
        if (hour.isEmpty() && minute.isEmpty() && second.isEmpty())
            return "";

        hour = hour.isEmpty() ? "00" : hour;
        minute = minute.isEmpty() ? "00" : minute;
        second = second.isEmpty() ? "00" : second;

        return AnswerUtils.INSTANCE.formatAnswerDurationField(hour, minute, second);

    }

    private void checkAnswerFormat() {
        if (!TextUtils.isEmpty(answerValue)) {
            // Only a last colon at index 2, as in "01:30", counts as hours:minutes; "01:30:00"
            // (last colon at 5) and "100:30" (at 3) are left as they are.
            int index = answerValue.lastIndexOf(":");
            if (index == 2) {
                StringBuilder stringBuilder = new StringBuilder();
                answerValue = ConfigAccessors.appendBoth(answerValue, ":00", stringBuilder);
            }
        }
    }

    private void clearHourMinuteAndSecond() {
        hourEditText.setText("");
        minuteEditText.setText("");
        secondsEditText.setText("");
    }

    private void inflateComponents(View parentView) {
        clearButton = parentView.findViewById(R.id.cancel);
        hourEditText = parentView.findViewById(R.id.hourText);
        minuteEditText = parentView.findViewById(R.id.minuteText);
        secondsEditText = parentView.findViewById(R.id.secondsText);

        // Read-only fields take no keyboard input, are drawn at half opacity and lose the clear
        // button.
        if (!sectionField.isEditable()) {
            hourEditText.setInputType(InputType.TYPE_NULL);
            hourEditText.setAlpha(0.5f);
            minuteEditText.setInputType(InputType.TYPE_NULL);
            minuteEditText.setAlpha(0.5f);
            secondsEditText.setInputType(InputType.TYPE_NULL);
            secondsEditText.setAlpha(0.5f);
            clearButton.setVisibility(View.GONE);
        }
    }

    private void initComponents(View parentView) {
        inflateComponents(parentView);

        hourEditText.setHint("hh");
        // Hours are bounded by -999 and 999 with no length filter, while minutes and seconds are
        // bounded by 0 and 59 and limited to two characters.
        hourEditText.setFilters(new InputFilter[]{new InputFilterWithMinMax(-999, 999)});
        hourEditText.addTextChangedListener(this);

        minuteEditText.setHint("mm");
        minuteEditText.setFilters(new InputFilter[]{new InputFilterWithMinMax(0, 59), new InputFilter.LengthFilter(2)});
        minuteEditText.addTextChangedListener(this);

        secondsEditText.setHint("ss");
        secondsEditText.setFilters(new InputFilter[]{new InputFilterWithMinMax(0, 59), new InputFilter.LengthFilter(2)});
        secondsEditText.addTextChangedListener(this);

        clearButton.setOnClickListener(onClearContent());
        // Runs after the listeners are attached, so filling the fields from a restored answerValue
        // also sends the change notices.
        updateComponent();
    }

    private View.OnClickListener onClearContent() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notice is sent before clearing, and each of the three setText calls then
                // fires onTextChanged.
                notifyValueChangedByUser();
                clearHourMinuteAndSecond();
                clearFocusFromCurrentEditText();
            }
        };
    }

    private void updateComponent() {
        if (answerValue != null && !answerValue.isEmpty()) {
            try {
                setAnswer(answerValue);
            } catch (FieldManipulationException e) {
                // A failure is only printed, and the fields keep their current text.
                e.printStackTrace();
            }
        }
    }

    // --> Overrides

    @Override
    public void afterTextChanged(Editable s) {
        //NOP
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NOP
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent component) {
        super.copyPropertiesFromRestauredComponent(component);

        TTDuration component1 = (TTDuration) component;
        // The restored component must be a TTDuration, or the cast throws ClassCastException.
        this.answerValue = component1.answerValue;
    }

    @Override
    public View createView(Activity parentActivity, boolean openingReadOnly) {
        View duration = super.createView(parentActivity);

        if (isComponentViewCreated()) {
            initComponents(duration);
        }
        return duration;
    }

    @Override
    public void doBackupComponentProperties(Parcel dest) {
        dest.writeString(answerValue);
    }

    @Override
    public String getAnswer() {
        // Without a view, the stored answerValue is returned without reading the fields.
        if (super.isComponentViewCreated()){
            // While the view exists, the fields overwrite answerValue every time the answer is
            // read.
            answerValue = buildAnswerWithParameters(hourEditText.getText().toString(), minuteEditText.getText().toString(), secondsEditText.getText().toString());
        }

        // Applied on both paths, so an hours:minutes answer kept without a view is still completed
        // before validation.
        checkAnswerFormat();
        return validateAnswer(answerValue);
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public void onEditingEnded() {
        //NOP
    }

    @Override
    public void refreshContent() {
        //NOP
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        answerValue = answer.isEmpty() ? "" : answer;

        if (super.isComponentViewCreated()) {
            if (TextUtils.isEmpty(answerValue)) {
                hourEditText.setText("");
                minuteEditText.setText("");
                secondsEditText.setText("");
            } else {
                // A value without an hours:minutes:seconds form is parsed as a whole number of
                // minutes. Other text gets ":00" seconds if it is in hours:minutes form; if it
                // still has no hours:minutes:seconds form, the fields keep their text.
                UMovUtils uMovUtils = new UMovUtils(this.getContext());
                if (!uMovUtils.checkIfValueHasHoursMinutesAndSeconds(answerValue)) {
                    try {
                        NumberFormatter component1 = new NumberFormatter();
                        // Example: "90" is read as 90 minutes and converted by NumberFormatter
                        // before being split into the fields.
                        answerValue = component1.convertMinutesToHourAndMinutes(Long.parseLong(answerValue), false);
                    } catch (NumberFormatException e) {
                        checkAnswerFormat();
                        if (!uMovUtils.checkIfValueHasHoursMinutesAndSeconds(answerValue))
                            return;
                    }
                }

                // formatDurationField takes part 0, 1 and 2 of the hours:minutes:seconds text for
                // the three fields.
                hourEditText.setText(AnswerUtils.INSTANCE.formatDurationField(answerValue, 0));
                minuteEditText.setText(AnswerUtils.INSTANCE.formatDurationField(answerValue, 1));
                secondsEditText.setText(AnswerUtils.INSTANCE.formatDurationField(answerValue, 2));
            }
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue result) throws FieldManipulationException {
        // The JSON form is recorded as the last expression value before the string form is applied
        // to the fields.
        setLastValueSettedByValueExpressions(result.toJsonString());
        setAnswer(result.toString());

        notifyValueChangedByExpressionValue();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every text change in any of the three fields, including changes made by
        // setText.
        notifyValueChanged(true);
        notifyValueChangedByExpressionValue();
    }

    @Override
    public void writeComponentTypeToParcel(Parcel parcel) {
        parcel.writeInt(ComponentBaseType.DURATION_BASE_COMPONENT.getType());
    }

    // --> Constructors

    public TTDuration(Parcel in) {
        // Reads the single string that doBackupComponentProperties writes, so both sides must stay
        // in step.
        super(in);
        this.answerValue = in.readString();
    }
}

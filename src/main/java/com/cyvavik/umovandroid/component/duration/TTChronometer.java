/*
 * Runs a stopwatch field whose elapsed time lives in chronometerTime and is shown as text. A
 * java.util.Timer ticks once a second on its own thread. Each tick recomputes elapsed time from
 * startTimeMillis and posts the text update and a value-changed notice to the UI thread. A
 * non-null timer is what marks the chronometer as running. Pauses come from the play/pause button,
 * the end of editing, or the text view losing activation, and a later restore can count the paused
 * span as elapsed time. The start, pause, activation and restore fields are written to and read
 * from a Parcel in a fixed order.
 */
package com.cyvavik.umovandroid.component.duration;

import android.app.Activity;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ChronometerTime;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.TextViewWithActivationCallback;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TTChronometer extends TTComponent implements TextViewWithActivationCallback.TextViewActivationListener {

    /**
     * Elapsed time of the field and the source of the answer; the timer thread, reset and display
     * all touch it under synchronized (this).
     */
    public final ChronometerTime chronometerTime;
    /**
     * Non-null exactly while running: pauseChronometer cancels and nulls it, and resumeChronometer
     * creates a new one.
     */
    public Timer timer;
    /**
     * Wall-clock time minus the elapsed time at the last resume, so each tick's elapsed value is
     * now minus this value.
     */
    public long startTimeMillis;
    /**
     * Wall-clock time of the last pause, or 0 when that pause consumed restartOnResume; 0 makes a
     * restore add nothing for the paused span.
     */
    public long pauseTimeMillis;
    public TextViewWithActivationCallback timerTextView;
    public ImageButton playPauseButton;
    /**
     * True only when a deactivation of the text view paused a running chronometer, so reactivation
     * restarts only a pause it caused itself.
     */
    public boolean pausedByActivation;
    /**
     * Set when an expression sets an empty value; the next pause consumes it and records 0 as the
     * pause time.
     */
    public boolean restartOnResume;

    public TTChronometer(Field sectionField, TaskExecutionManager appAndTaskReference) {
        super(sectionField, R.layout.ttchronometer, appAndTaskReference);
        chronometerTime = new ChronometerTime();
    }

    // --> Private methods

    private String getValueInSeconds(String valueInMinutes) {
        // Example: "5" gives "300". setAnswer calls this only after mustConvertValueToSeconds has
        // found a single number.
        int minutes = Integer.parseInt(valueInMinutes);
        return String.valueOf(minutes * 60);
    }

    private boolean isChronometerRunning() {
        return timer != null;
    }

    private void notifyValueChangedFromChronometer() {
        notifyValueChanged(true);
    }

    private void showChronometerTime() {
        // Shares the lock with updateChronometer and resetChronometer, so the text is not read
        // while a tick or reset is rewriting chronometerTime.
        synchronized (this) {
            timerTextView.setText(chronometerTime.toString());
        }
    }

    private void applyColorsAndIcons(boolean isRunning) {
        if (isRunning) {
            timerTextView.setTextColor(new CustomThemeService(activity).getComponentsPrimaryColorInARGB());
            playPauseButton.setImageResource(R.drawable.icon_pause_chronometer);
            return;
        }
        timerTextView.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
        playPauseButton.setImageResource(R.drawable.icon_start_chronometer);
    }

    private void onPlayPauseButton() {
        notifyValueChangedByUser();
        toggleChronometer();
    }

    private void onResetButton() {
        notifyValueChangedByUser();
        resetChronometer();
    }

    private void pauseChronometer() {
        if (isChronometerRunning()) {
            // After an empty expression value, the pause time is stored as 0 and the flag is
            // cleared, so the following restore does not add the paused span.
            if(this.restartOnResume){
                this.pauseTimeMillis = 0;
                this.restartOnResume = false;
            }
            else
                this.pauseTimeMillis = new Date().getTime();
            timer.cancel();
            timer = null;
            updateColorsAndIcons(false);
        }
    }

    private void resetChronometer() {
        synchronized (this) {
            // Pausing first nulls the timer, so a tick that waits on the lock finds the
            // chronometer stopped and cannot overwrite the reset value.
            pauseChronometer();
            chronometerTime.reset();
        }
        updateTextView();
    }

    private void restoreChronometerIgnoringLastPause() {
        if (!isChronometerRunning()) {
            // Example: paused with 90 000 ms elapsed and restored 30 000 ms later, the value
            // becomes 120 000 ms, so the paused span counts as running time.
            if (pauseTimeMillis != 0L) {
                long currentTimeMillis = new Date().getTime();
                long ignoredTime = currentTimeMillis - pauseTimeMillis;
                chronometerTime.setValueAsTotalMilliseconds(chronometerTime.toTotalMilliseconds() + ignoredTime);
            }

            resumeChronometer();
        }
    }

    private void resumeChronometer() {
        // Does nothing when already running or when hidden by expressions, so repeated calls from
        // createView, showView and activation start at most one timer.
        if (!isChronometerRunning() && !isHiddenByExpressions()) {
            // Example: with 90 000 ms elapsed and the clock at T, start becomes T − 90 000, so the
            // first tick shows 90 s again and counting continues from there.
            startTimeMillis = new Date().getTime() - chronometerTime.toTotalMilliseconds();

            timer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    updateChronometer();
                }
            };

            // First run at delay 0, then every 1000 ms on the Timer's own thread, not on the UI
            // thread.
            timer.scheduleAtFixedRate(task, 0, 1000);
            updateColorsAndIcons(true);
        }
    }

    private void toggleChronometer() {
        if (isChronometerRunning()) {
            pauseChronometer();
            return;
        }

        resumeChronometer();
    }

    private void updateChronometer() {
        // multithreaded sync
        synchronized (this) {
            // Ticks before the view exists or after a pause do nothing; the running check inside
            // the lock stops a tick that raced with pauseChronometer.
            if (isComponentViewCreated() && isChronometerRunning()) {
                long currentTimeMillis = new Date().getTime();
                long totalMillis = currentTimeMillis - startTimeMillis;
                chronometerTime.setValueAsTotalMilliseconds(totalMillis);

                updateTextView();
                super.runOnUiThread(() -> notifyValueChangedFromChronometer());
            }
        }
    }

    private void updateTextView() {
        if (isComponentViewCreated()) {
            super.runOnUiThread(() -> showChronometerTime());
        }
    }

    private void updateColorsAndIcons(boolean isRunning) {
        if (isComponentViewCreated()) {
            super.runOnUiThread(() -> applyColorsAndIcons(isRunning));
        }
    }

    private boolean mustConvertValueToSeconds(String answerValue) {
        UMovUtils movUtils = new UMovUtils(this.getContext());
        // Only a non-empty value that lacks an hours:minutes:seconds form and is a single number
        // is treated as minutes; null stops at the isEmpty test.
        return !TextUtils.isEmpty(answerValue) && !movUtils.checkIfValueHasHoursMinutesAndSeconds(answerValue) && chronometerTime.isFormattedWithASingleNumber(answerValue);
    }

    // --> Overrides

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent component) {
        super.copyPropertiesFromRestauredComponent(component);

        // The restored component must be a TTChronometer, or the cast throws ClassCastException.
        TTChronometer chronometer = (TTChronometer) component;
        this.startTimeMillis = chronometer.startTimeMillis;
        this.pauseTimeMillis = chronometer.pauseTimeMillis;
        this.pausedByActivation = chronometer.pausedByActivation;
        this.restartOnResume = chronometer.restartOnResume;
    }

    @Override
    public View createView(Activity parentActivity, boolean openingReadOnly) {
        View view = super.createView(parentActivity, openingReadOnly);

        if (isComponentViewCreated()) {
            timerTextView = view.findViewById(R.id.ttchronometer_textview);

            playPauseButton = view.findViewById(R.id.ttchronometer_play_pause_button);
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPlayPauseButton();
                    clearFocusFromCurrentEditText();
                }
            });

            // Read-only fields hide the whole button group, so neither play/pause nor reset can be
            // pressed.
            if (!sectionField.isEditable()) {
                View chronometerButtons = view.findViewById(R.id.ttchronometer_buttons);
                chronometerButtons.setVisibility(View.GONE);
            }

            // The reset button is looked up by the id cancel.
            ImageButton resetButton = view.findViewById(R.id.cancel);
            resetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onResetButton();
                    clearFocusFromCurrentEditText();
                }
            });

            timerTextView.setActivationListener(this);

            updateTextView();

            // Automatic start
            if (sectionField.getInputMethod() == Field.INPUT_METHOD_START_CHRONOMETER_AUTOMATICALLY)
                resumeChronometer();
        }
        return view;
    }

    @Override
    public void doBackupComponentProperties(Parcel dest) {
        dest.writeLong(startTimeMillis);
        dest.writeLong(pauseTimeMillis);
        dest.writeInt(pausedByActivation ? 1 : 0);
        dest.writeInt(restartOnResume ? 1 : 0);
    }

    @Override
    public String getAnswer() {
        String answer = chronometerTime.toString();
        // A reading of exactly "00:00:00" is turned into an empty answer, so a zero value counts
        // as no answer.
        if(answer.equals("00:00:00"))
            answer = "";
        return validateAnswer(answer);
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
        // The flag is cleared before pausing, so a later activation of the text view will not
        // restart the chronometer.
        pausedByActivation = false;
        pauseChronometer();
    }

    @Override
    public void onEditingEndedCanceled() {
        // The time since the last pause is counted as elapsed before the timer restarts.
        restoreChronometerIgnoringLastPause();
    }

    @Override
    public void refreshContent() {
        // NOP
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        if (mustConvertValueToSeconds(answer)) {
            answer = getValueInSeconds(answer);
        }

        // A null value has already passed the conversion check, because TextUtils.isEmpty(null) is
        // true, and is stored as an empty string.
        if (answer == null)
            answer = "";

        chronometerTime.setValueAsString(answer);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue result) throws FieldManipulationException {
        String timeText = result.toString();
        setAnswer(timeText);

        // An empty expression result makes the next pause record 0, so a later restore adds no
        // paused span.
        if(TextUtils.isEmpty(timeText))
            this.restartOnResume = true;

        notifyValueChangedByExpressionValue();
    }

    @Override
    public void showView(boolean showView) {
        // After a visibility change, an automatic-start field tries to resume; resumeChronometer
        // still refuses while the field is hidden by expressions.
        super.showView(showView);

        // Automatic start
        if (sectionField.getInputMethod() == Field.INPUT_METHOD_START_CHRONOMETER_AUTOMATICALLY)
            resumeChronometer();
    }

    @Override
    public void textViewActivationChanged(AppCompatTextView textView, boolean activated) {
        if (activated) {
            if (pausedByActivation) {
                pausedByActivation = false;
                restoreChronometerIgnoringLastPause();
            }
        } else {
            // Only a running chronometer is paused and flagged, so deactivating a stopped one
            // leaves nothing to restore on reactivation.
            if (isChronometerRunning()) {
                pausedByActivation = true;
                pauseChronometer();
            }
        }
    }

    @Override
    public void writeComponentTypeToParcel(Parcel parcel) {
        parcel.writeInt(ComponentBaseType.CHRONOMETER_BASE_COMPONENT.getType());
    }

    // --> Constructors

    public TTChronometer(Parcel in) {
        // Reads in the order doBackupComponentProperties writes: two longs, then two ints as
        // booleans; chronometerTime starts fresh here.
        super(in);
        chronometerTime = new ChronometerTime();
        startTimeMillis = in.readLong();
        pauseTimeMillis = in.readLong();
        pausedByActivation = in.readInt() == 1;
        restartOnResume = in.readInt() == 1;
    }
}

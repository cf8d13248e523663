/*
 * Callback for a dialog. When the dialog is dismissed on an ActivityFields screen, it clears
 * fields according to clearFieldsType and can then play an alert sound. Clearing is posted to the
 * UI thread as either ClearAllFieldsRunnable or ClearSameFieldRunnable. The confirmation flag does
 * not affect what happens.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.expressions.MediaPlayerImpl;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

public class DialogDismissBehaviorOnActivityFields implements ActionMessage.ActionMessageCallback {
    /**
     * These three constants are the values for clearFieldsType that are handled in
     * onMessageDismissed.
     */
    public static final int NO_CLEAR_FIELDS = 0;
    public static final int CLEAR_ALL_PAGE_FIELDS = 1;
    public static final int CLEAR_FIELD_SINGLE_VALUE_VALIDATED = 2;
    private final TTComponent validatedComponent;
    private final int clearFieldsType;
    private final Activity activity;
    private final boolean playAlertSound;

    public DialogDismissBehaviorOnActivityFields(Activity activity, int clearFieldsType, TTComponent validatedComponent, boolean playAlertSound) {
        this.activity = activity;
        this.clearFieldsType = clearFieldsType;
        this.validatedComponent = validatedComponent;
        this.playAlertSound = playAlertSound;
    }

    private void clearFieldWithSingleValueValidated(TTComponent validatedComponent) {
        activity.runOnUiThread(new ClearSameFieldRunnable(validatedComponent));
    }

    private void clearFieldsValues() {
        Runnable runnable = new ClearAllFieldsRunnable();

        activity.runOnUiThread(runnable);
    }

    @Override
    public void onMessageDismissed(boolean confirmation) {
        // For a null activity or any other activity type, the dismissal does nothing, and that
        // includes the sound.
        if (activity != null && activity instanceof ActivityFields) {
            // A value other than 0, 1 or 2 matches no case, so nothing is cleared, but the sound
            // still plays when requested.
            switch (clearFieldsType) {
                case NO_CLEAR_FIELDS:

                    break;

                case CLEAR_ALL_PAGE_FIELDS:
                    clearFieldsValues();
                    break;

                case CLEAR_FIELD_SINGLE_VALUE_VALIDATED:
                    clearFieldWithSingleValueValidated(validatedComponent);
                    break;
            }

            // The sound plays after the clearing runnable has been posted, not after it has run.
            if (playAlertSound)
                new MediaPlayerImpl(activity).playAlertSound();
        }
    }
}

/*
 * A form field that records an audio answer while the user holds a button, then plays it back.
 * createView binds the views, builds a countdown that caps recording length from system
 * parameters, and wires the touch and click listeners. The answer kept in answerReference is the
 * recorded file's path, and recording, playback and removal all share it.
 * showRecorderOrPlayerLayout shows the recorder when that answer is empty and the player
 * otherwise. Playback drives the progress bar from a Timer that polls the service's position every
 * 100 ms, and three flags are carried across parcel save and restore.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionRemoveAudioFromAudioSectionField;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TTAudioRecorder extends TTComponent {

    /**
     * When true, the view is built without label and tip and the remove button is hidden, but the
     * recorder listeners are still wired.
     */
    private boolean showOnlyPlayerMode;
    private LinearLayout recorderLayout;
    private LinearLayout playerLayout;
    private ImageView recorderIcon;
    private TextView recorderStartRecordTip;
    private TextView recorderRemainingTime;
    private ImageView recorderButton;
    private ProgressBar playerProgressBar;
    private ImageView play;
    private ImageView pause;
    private ImageView stop;
    private ImageButton removeAudio;
    private UMovUtils uMovUtils;
    private AudioPlayerAndRecorderService audioPlayerAndRecorderService;
    /**
     * Non-null only while playback progress polling runs; cancelProgressBarTimer nulls it so the
     * next play schedules a fresh Timer.
     */
    private Timer timer;
    private final static int ONE_SECOND = 1000;
    /**
     * Used both to turn the configured minutes into milliseconds and to split the remaining time
     * back into minutes.
     */
    private final static int ONE_MINUTE = 60000;
    private CountDownTimer countDownTimer;
    /**
     * This class only ever sets it to true, after a press passes the space and permission checks;
     * it gates stopRecordOnActionUp so a release after a failed press does nothing.
     */
    private boolean unblockedAudioPermission;
    /**
     * Set by each startRecord; a release stops the recorder only if the last start produced a file
     * path.
     */
    private boolean fileCreatedSuccessfullyOnStartRecord;
    private MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService;
    private CustomTheme customTheme;

    /**
     * Reads the three flags in exactly the order doBackupComponentProperties writes them after the
     * superclass data; changing one order without the other would swap flag values.
     */
    public TTAudioRecorder(Parcel in) {
        super(in);
        showOnlyPlayerMode = in.readInt() == 1;
        unblockedAudioPermission = in.readInt() == 1;
        fileCreatedSuccessfullyOnStartRecord = in.readInt() == 1;
    }

    public TTAudioRecorder(Field field, TaskExecutionManager taskExecutionManager, boolean showOnlyPlayerMode) {
        super(field, R.layout.ttaudio_recorder, taskExecutionManager);
        this.showOnlyPlayerMode = showOnlyPlayerMode;
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        // Run once the Android permission has been granted, replacing the no-permission tip with
        // the normal start-recording tip.
        return new Runnable() {
            public void run() {
                recorderStartRecordTip.setText(activity.getResources().getString(R.string.startRecordTip));
            }
        };
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.AUDIO_RECORDER_BASE_COMPONENT.getType());
    }

    @Override
    public void doBackupComponentProperties(Parcel dest) {
        dest.writeInt(showOnlyPlayerMode ? 1 : 0);
        dest.writeInt(unblockedAudioPermission ? 1 : 0);
        dest.writeInt(fileCreatedSuccessfullyOnStartRecord ? 1 : 0);
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent ttComponent) {
        super.copyPropertiesFromRestauredComponent(ttComponent);
        // The cast assumes the restored component is also a TTAudioRecorder; any other type throws
        // ClassCastException.
        TTAudioRecorder aux = (TTAudioRecorder) ttComponent;
        showOnlyPlayerMode = aux.showOnlyPlayerMode;
        unblockedAudioPermission = aux.unblockedAudioPermission;
        fileCreatedSuccessfullyOnStartRecord = aux.fileCreatedSuccessfullyOnStartRecord;
    }

    @Override
    public View createView(Activity activity) {
        View componentView;

        // Player-only mode skips the label and tip that the normal view carries.
        if (showOnlyPlayerMode){
            componentView = super.createViewWithoutLabelAndTip(activity);
        } else{
            componentView = super.createView(activity);
        }

        // Services are created before the helper calls below because each of them uses one of
        // these fields, and showRecorderOrPlayerLayout runs last since it may build the player and
        // needs every view bound.
        if (isComponentViewCreated()) {
            audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(activity);
            uMovUtils = new UMovUtils(activity);
            marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
            customTheme = new CustomThemeService(activity).getCustomTheme();

            recorderLayout = (LinearLayout) componentView.findViewById(R.id.recorderLayout);
            playerLayout = (LinearLayout) componentView.findViewById(R.id.playerLayout);
            recorderStartRecordTip = (TextView) componentView.findViewById(R.id.recorderStartRecordTip);

            recorderIcon = (ImageView) componentView.findViewById(R.id.recorderIcon);
            recorderRemainingTime = (TextView) componentView.findViewById(R.id.recorderRemainigTime);
            recorderButton = (ImageView) componentView.findViewById(R.id.recorderButton);
            playerProgressBar = (ProgressBar) componentView.findViewById(R.id.playerProgressBar);

            play = (ImageView) componentView.findViewById(R.id.play);
            pause = (ImageView) componentView.findViewById(R.id.pause);
            stop = (ImageView) componentView.findViewById(R.id.stop);
            removeAudio = (ImageButton) componentView.findViewById(R.id.removeAudio);

            if (showOnlyPlayerMode){
                removeAudio.setVisibility(View.GONE);
            } else{
                removeAudio.setVisibility(View.VISIBLE);
            }

            setRecorderStartRecordTip();
            createCountDownTimer();
            paintProgressBar();
            paintRecorderButton();
            setListenerForStartAndStopRecord();
            setListenerForPlay();
            setListenerForPause();
            setListenerForStop();
            setListenerForRemoveAudio();
            showRecorderOrPlayerLayout();
        }
        return componentView;
    }

    private void setRecorderStartRecordTip() {
        // The tip text reflects whether the audio permission check passes at view creation; the
        // press handler repeats the check with true.
        if (marshmallowOrHigherVersionDangerousPermissionsService.
                verifyAudioRecorderPermissions(getSectionField().getOrderIndex(), false))
            recorderStartRecordTip.setText(activity.getResources().getString(R.string.startRecordTip));
        else
            recorderStartRecordTip.setText(activity.getResources().getString(R.string.recordWithoutAndroidPermissionTip));
    }

    public void showRecorderOrPlayerLayout() {
        // An empty answer means nothing has been recorded yet, so the recorder is shown; any
        // stored path switches to the player.
        if (TextUtils.isEmpty(getAnswer())) {
            showRecorderLayoutAndHidePlayerLayout();
        } else {
            showPlayerLayoutAndHideRecorderLayout();
        }
    }

    private void showPlayerLayoutAndHideRecorderLayout() {
        // The player is built first so getAudioDuration reports the current file; the bar's
        // maximum then matches the position values polled during playback.
        createPlayer();
        playerProgressBar.setMax(audioPlayerAndRecorderService.getAudioDuration());
        resetProgressBar();

        recorderLayout.setVisibility(View.GONE);
        playerLayout.setVisibility(View.VISIBLE);

        play.setEnabled(true);
        pause.setEnabled(false);
        stop.setEnabled(false);
        setAlphaForPlayerButtons();
    }

    private void showRecorderLayoutAndHidePlayerLayout() {
        // Stops any progress polling before hiding the player so the timer does not keep updating
        // a hidden bar.
        cancelProgressBarTimer();
        playerLayout.setVisibility(View.GONE);
        recorderLayout.setVisibility(View.VISIBLE);
    }

    public void cancelProgressBarTimer() {
        if (timer != null) {
            // Exceptions from cancel are printed rather than propagated, and on failure the field
            // keeps its old Timer.
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void paintProgressBar() {
        playerProgressBar.getProgressDrawable().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }

    private void paintRecorderButton() {
        // SRC replaces the background pixels with the theme color, while the progress bar uses
        // SRC_IN to keep the drawable's shape.
        recorderButton.getBackground().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
    }

    private void setListenerForStartAndStopRecord() {
        recorderButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearFocusFromCurrentEditText();
                // DOWN returns true so the view keeps receiving this gesture's UP; CANCEL is
                // treated like UP so a gesture taken over by a parent still ends the recording.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecordOnActionDown(v);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        stopRecordOnActionUp(v);
                        return true;
                }
                return false;
            }
        });
    }

    private void startRecordOnActionDown(View view) {
        // Both space and permission must pass; if either fails nothing starts and the flags keep
        // their previous values. The 0.7 alpha is the pressed look restored on release.
        if (isAvailableSpaceInSDCard() &&
            new MarshmallowOrHigherVersionDangerousPermissionsService(activity).
            verifyAudioRecorderPermissions(getSectionField().getOrderIndex(), true)){
                unblockedAudioPermission = true;
                view.setAlpha(0.7f);
                startRecord();
        }
    }

    private void stopRecordOnActionUp(View view) {
        // Only a press that passed the checks restores full alpha and may stop recording.
        if (unblockedAudioPermission) {
            if (fileCreatedSuccessfullyOnStartRecord) {
                stopRecord();
            }
            view.setAlpha(1.0f);
        }
    }

    private void startRecord() {
        // The answer is set to the new path before the check, so a failed path leaves an empty
        // answer and the field stays in recorder mode.
        answerReference.set(audioPlayerAndRecorderService.getAudioFileNameWithPath(getAudioFileName()));
        if (TextUtils.isEmpty(answerReference.get())) {
            fileCreatedSuccessfullyOnStartRecord = false;
            Toast.makeText(activity, activity.getString(R.string.fileSaveError), Toast.LENGTH_LONG).show();
        } else {
            fileCreatedSuccessfullyOnStartRecord = true;
            showRecordLayoutElements();
            // The countdown starts alongside the recorder; if the user keeps holding past the
            // configured limit its onFinish calls stopRecord.
            countDownTimer.start();
            audioPlayerAndRecorderService.startRecord(getAnswer());
        }
    }

    private void showRecordLayoutElements() {
        recorderStartRecordTip.setVisibility(View.GONE);
        recorderIcon.setVisibility(View.VISIBLE);
        recorderRemainingTime.setVisibility(View.VISIBLE);
    }

    private void stopRecord() {
        // Cancelling first keeps the countdown from firing onFinish after a manual stop.
        countDownTimer.cancel();
        try {
            audioPlayerAndRecorderService.stopRecord();
        } catch (Exception e) {
            uMovUtils.deleteFile(getAnswer());
            answerReference.set("");
            hideRecorderLayoutElements();
            return;
        }
        // Change notifications go out before the switch to the player, which then reads the new
        // file's duration.
        notifyValueChangedByUser();
        notifyValueChanged(false);
        showPlayerLayoutAndHideRecorderLayout();
        hideRecorderLayoutElements();
    }

    private void hideRecorderLayoutElements() {
        recorderStartRecordTip.setVisibility(View.VISIBLE);
        recorderIcon.setVisibility(View.GONE);
        recorderRemainingTime.setVisibility(View.GONE);
    }

    private void setListenerForRemoveAudio() {
        removeAudio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removal is delegated to an action that receives this component.
                new ActionRemoveAudioFromAudioSectionField(activity, TTAudioRecorder.this).executeOnCurrentThread();
                clearFocusFromCurrentEditText();
            }
        });
    }

    private void setListenerForStop() {
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Polling is cancelled before the reset so a pending tick cannot overwrite the
                // zero progress.
                cancelProgressBarTimer();
                resetProgressBar();
                play.setEnabled(true);
                pause.setEnabled(false);
                stop.setEnabled(false);
                setAlphaForPlayerButtons();
                audioPlayerAndRecorderService.stopAudio();
                clearFocusFromCurrentEditText();
            }
        });
    }

    private void setListenerForPause() {
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike stop, pause leaves the progress bar where it is and keeps stop enabled.
                cancelProgressBarTimer();
                play.setEnabled(true);
                pause.setEnabled(false);
                stop.setEnabled(true);
                setAlphaForPlayerButtons();
                audioPlayerAndRecorderService.pauseAudio();
                clearFocusFromCurrentEditText();
            }
        });
    }

    private void setListenerForPlay() {
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A player with the completion listener is built before each play, then polling
                // starts so the bar follows playback.
                createPlayer();
                audioPlayerAndRecorderService.playAudio();
                createNewTimerAndStartItForUpdateAudioProgressBar();
                play.setEnabled(false);
                pause.setEnabled(true);
                stop.setEnabled(true);
                setAlphaForPlayerButtons();
                clearFocusFromCurrentEditText();
            }
        });
    }

    private void setAlphaForPlayerButtons() {
        setAlphaForImageView(play);
        setAlphaForImageView(pause);
        setAlphaForImageView(stop);
    }

    private void setAlphaForImageView(ImageView imageView) {
        // Enabled buttons are fully opaque (255) and disabled ones dimmed to 100 of 255.
        if (imageView.isEnabled()) {
            imageView.setImageAlpha(255);
        } else {
            imageView.setImageAlpha(100);
        }
    }

    public void resetProgressBar() {
        // Errors are printed instead of thrown, for example when called before createView has
        // bound the bar.
        try {
            playerProgressBar.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetPlayerStatus() {
        // Puts the buttons in the idle state: only play enabled. Errors are printed instead of
        // thrown.
        try {
            play.setEnabled(true);
            pause.setEnabled(false);
            stop.setEnabled(false);
            setAlphaForPlayerButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createCountDownTimer() {
        SystemParametersService systemParametersService = new SystemParametersService(activity);
        // For a setting of 5 minutes the countdown lasts 5 * 60000 = 300000 ms and ticks once a
        // second; a setting of 0 gives a zero-length countdown.
        int minutes = systemParametersService.getSystemParameters().getMaxRecordTimeForActivityTaskInMinutes();
        final int maxRecordTimeInMilisecondsForActivityTask = minutes * ONE_MINUTE;
        countDownTimer = new CountDownTimer(maxRecordTimeInMilisecondsForActivityTask, ONE_SECOND) {
            @Override
            public void onTick(long milisecondsRemaining) {
                updateTimeRemaining(milisecondsRemaining);
            }

            @Override
            public void onFinish() {
                stopRecord();
            }

        };
    }

    private void updateTimeRemaining(long milisecondsRemaining) {
        // For 125000 ms: minutes = 2, seconds = 125 % 60 = 5, shown as "2:05" because %02d pads to
        // two digits.
        int minutes = (int) (milisecondsRemaining / ONE_MINUTE);
        int seconds = (int) ((milisecondsRemaining / ONE_SECOND) % 60);
        recorderRemainingTime.setText(String.format("%d:%02d", minutes, seconds));
    }

    private void createPlayer() {
        // The completion listener returns the buttons and bar to the idle state and stops polling
        // when playback reaches the end.
        audioPlayerAndRecorderService.createPlayer(getAnswer(), new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                play.setEnabled(true);
                pause.setEnabled(false);
                stop.setEnabled(false);
                resetProgressBar();
                cancelProgressBarTimer();
                setAlphaForPlayerButtons();
            }
        });
    }

    private void createNewTimerAndStartItForUpdateAudioProgressBar() {
        // The task runs on the Timer's own thread, not the main thread, starting immediately and
        // repeating every 100 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                playerProgressBar.setProgress(audioPlayerAndRecorderService.getAudioCurrentPosition());
            }
        }, /* Start after */0, /* Repeat time */100);
    }

    @Override
    public void refreshContent() {
        //do nothing
    }

    @Override
    public boolean hasValidContent() {
        // Always valid; no check is made on whether a recording exists.
        return true;
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public String getAnswer() {
        // The stored path is passed through validateAnswer before being returned.
        String answer = answerReference.get();
        answer = validateAnswer(answer);
        return answer;
    }

    @Override
    public String getAnswerExternalValue() {
        // This field has no external value, so it always returns an empty string.
        return "";
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    public String getAudioFileName() {
        // For field id 42 this yields names like "42_1234567890"; the millisecond suffix keeps
        // successive recordings of the same field distinct.
        return String.valueOf(sectionField.getId()) + "_" + System.currentTimeMillis();
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        // Stores the value without validation and does not switch layouts;
        // showRecorderOrPlayerLayout reflects the change.
        answerReference.set(answer);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        //do nothing
    }

    /**
     * Null until createView has run, since the service is created there.
     */
    public AudioPlayerAndRecorderService getAudioPlayerAndRecorderService() {
        return audioPlayerAndRecorderService;
    }

}

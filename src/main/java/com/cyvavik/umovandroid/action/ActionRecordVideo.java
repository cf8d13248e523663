package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

import java.util.List;

/**
 * Opens the camera app to record a video for the video field that has none yet. As for the other
 * external apps started from the fields screen, the request code is the field's order index, so
 * the result goes back to that field.
 */
public class ActionRecordVideo extends LinkedAction {

    public static final int RECORD_VIDEO_OPTION = 0;

    public ActionRecordVideo(Activity activity) {
        super(activity, false);
    }

    @Override
    public void doAction() {
        TTVideoRecorder videoRecorder = getVideoRecorderWithoutAnswer();
        if (videoRecorder != null) {
            videoRecorder.setLastSelectedVideoOption(RECORD_VIDEO_OPTION);
            getResult().setIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
            getResult().setStartActivityForResult(true);
            getResult().setRequestCode(videoRecorder.getSectionField().getOrderIndex());
        }
    }

    private TTVideoRecorder getVideoRecorderWithoutAnswer() {
        List<TTComponent> components = TaskExecutionManager.getInstance().getCurrentComponents();
        if (components != null) {
            for (TTComponent component : components) {
                if (component instanceof TTVideoRecorder && TextUtils.isEmpty(component.getAnswer())) {
                    return (TTVideoRecorder) component;
                }
            }
        }
        return null;
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}

package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

/**
 * Opens the system media picker for videos on behalf of a video field. The picked video comes
 * back to ActivityFields, which compresses it into the field's answer.
 */
public class ActionPickVideoFromGallery extends LinkedAction {

    public static final int GALLERY_VIDEO_OPTION = 1;

    private final TTVideoRecorder videoRecorder;

    public ActionPickVideoFromGallery(Activity activity, TTVideoRecorder videoRecorder) {
        super(activity, false);
        this.videoRecorder = videoRecorder;
    }

    @Override
    public void doAction() {
        // The picker only lives on the fields screen.
        if (getActivity() instanceof ActivityFields) {
            videoRecorder.setLastSelectedVideoOption(GALLERY_VIDEO_OPTION);
            final ActivityFields activityFields = (ActivityFields) getActivity();
            final long sectionFieldId = videoRecorder.getSectionField().getId();
            activityFields.runOnUiThread(() -> activityFields.launchMediaPickerVideoLauncher(sectionFieldId));
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}

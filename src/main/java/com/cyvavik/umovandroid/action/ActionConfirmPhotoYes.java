/*
 * Stores a photo just confirmed for the current activity task and picks the next step in the photo
 * flow. The image bytes are written through ImageService, using the historical id and the current
 * photo number. On success, a media historical record links the file to the task, activity task
 * and historical. The PhotoManager counters are then compared with the activity task's maximum, to
 * choose between taking more photos and showing the saved ones. All context comes from the
 * TaskExecutionManager and PhotoManager singletons.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

public class ActionConfirmPhotoYes extends LinkedAction {

    private byte[] imageData;
    private MediaHistoricalService mediaHistoricalService;
    private ImageService imageService;

    public ActionConfirmPhotoYes(Activity activity, boolean runOnUIthread, byte[] imageData) {
        super(activity, runOnUIthread);
        this.imageData = imageData;
        mediaHistoricalService = new MediaHistoricalService(getActivity());
        imageService = new ImageService(getActivity());
    }

    @Override
    public void doAction() {
        long taskId = TaskExecutionManager.getInstance().getCurrentTask().getId();
        long activityTaskId = TaskExecutionManager.getInstance().getCurrentActivityTask().getId();
        ActivityHistorical activityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        // The same photo number is used as the file index and as the task item number of the media
        // record.
        int taskItemNumber = PhotoManager.getInstance(getActivity()).getPhotoNumber();

        WriteFileResult result = imageService.saveActivityTaskImage(imageData, activityHistorical.getId(), taskItemNumber);
        if (result.isSuccess()) {
            mediaHistoricalService
                    .createMediaImageHistoricalForActivityTask(taskId, activityTaskId, activityHistorical,
                            result.getFileNameWithPath(), taskItemNumber);

            // More photos are offered only while the counter differs from the maximum and the
            // number does not exceed it. For example, with a max of 3, a counter of 1 and a number
            // of 2 give tips, while a counter of 3 gives the historical list.
            if (PhotoManager.getInstance(getActivity()).getPhotoCounter() != TaskExecutionManager.getInstance().
                    getCurrentActivityTask().getPhotosMaxCount() && PhotoManager.getInstance(getActivity()).getPhotoNumber() <= TaskExecutionManager.getInstance().
                    getCurrentActivityTask().getPhotosMaxCount()) {
                getResult().setNextAction(new ActionManagePhotoTips(getActivity(), false, true));
            } else {
                getResult().setNextAction(new ActionLoadPhotoHistorical(getActivity(), false, true));
            }
            // The confirmation screen is finished only on success; on a failed write it stays open
            // and shows the error.
            getResult().setFinishActivity(true);
        } else {
            getResult().setMessage(result.getMessage());
        }
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

}

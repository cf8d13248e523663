/*
 * Starts an immediate media upload through the shared MediaSyncController and then moves to the
 * application status screen. If a sync is already running, the user only gets a message. With
 * nothing to send, the result depends on whether the calling screen had shown a nonzero count. In
 * that case a dialog is shown whose dismissal continues to the status screen; otherwise a plain
 * message is shown and the screen stays.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.sync.SendingMediaShowStatusCallback;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Action to send the medias now
 *
 */
public class ActionSendMediasNow extends LinkedAction {

    private final SendingMediaShowStatusCallback sendingMediaShowStatusCallback;
    /**
     * True when the calling screen displayed a nonzero count of sendable medias. It decides
     * whether an empty queue still ends on the status screen.
     */
    private final boolean mediasThatCanBeSentMoreThanZeroOnScreen;

    public ActionSendMediasNow(Activity activity, SendingMediaShowStatusCallback sendingMediaShowStatusCallback, boolean mediasThatCanBeSentMoreThanZeroOnScreen) {
        super(activity);
        this.sendingMediaShowStatusCallback = sendingMediaShowStatusCallback;
        this.mediasThatCanBeSentMoreThanZeroOnScreen = mediasThatCanBeSentMoreThanZeroOnScreen;

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {

        // The controller is a singleton, so its running state and its dialog and callback settings
        // are shared with every other caller.
        MediaSyncController mediaSyncController = MediaSyncController.getInstance();

        //Don't sync if the media sync is already running
        if (mediaSyncController.isSynchronizing()) {
            this.getResult().setMessage(getActivity().getString(R.string.mediaSyncingNow));
            return;
        }

        // The count is read again here rather than trusted from the screen, since it can be zero
        // even when the screen showed otherwise.
        if(new MediaHistoricalReadyToBeSentService(getActivity()).getRecordsCountThatCanBeSent() == 0) { //Verifies if there is media to be sent
            if(mediasThatCanBeSentMoreThanZeroOnScreen) {
                // The dismissal callback leads on to the status screen, so a screen that expected
                // medias is closed instead of left showing a stale count.
                this.getResult().setMessage(new ActionMessage(null, getActivity().getString(R.string.thereIsNoMediaToSent), ActionMessageType.SIMPLE,
                        yesClicked -> onMediaSyncDone(yesClicked)));
            } else  {
                this.getResult().setMessage(getActivity().getString(R.string.thereIsNoMediaToSent));
            }

            return;
        }

        //Start the sync
        mediaSyncController.setProcessingDialog(this.getProcessingDialog());
        mediaSyncController.setSendingMediaShowStatusCallback(sendingMediaShowStatusCallback);
        mediaSyncController.sync();

        // Runs right after sync() starts and does not wait for the upload to finish.
        finishActivityAndGoToNextAction();
    }

    private void onMediaSyncDone(boolean mediaSendWithFailure){
        finishActivityAndGoToNextAction();
    }

    private void finishActivityAndGoToNextAction() {
        getResult().setFinishActivity(true);
        getResult().setNextAction(new ActionShowApplicationStatus(getActivity()));
    }

}

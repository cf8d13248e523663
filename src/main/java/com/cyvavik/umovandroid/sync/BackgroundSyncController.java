/*
 * Sync controller for syncs that no screen drives. It passes null sync options, reports no
 * processing dialog, and returns the shared MediaSyncController without attaching a dialog to it.
 * Every progress, toast and message callback does nothing. Device-status events (out of working
 * journey, scheduled absence, deprecated device) still run their actions, but only when
 * getCurrentActivity finds an Activity to show them on.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.action.ActionDeprecatedDeviceFlow;
import com.cyvavik.umovandroid.action.ActionOutOfWorkingJourneyOrScheduledAbsence;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class BackgroundSyncController extends SyncController{

    public BackgroundSyncController(Context context, SyncHeader syncHeader, SyncListener syncListener) {
        super(context, syncHeader, null, syncListener);
    }

    /**
     * Prefers the controller's own context when it is an Activity, then falls back to the activity
     * that ViewController tracks. A null result makes the device-status handlers do nothing.
     */
    private Activity getCurrentActivity(){
        if(context instanceof Activity){
            return (Activity) context;
        }
        if(ViewController.getCurrentActivity() != null){
            return ViewController.getCurrentActivity();
        }
        return null;
    }

    /**
     * Returns the shared instance unchanged. The foreground controller, by contrast, attaches its
     * dialog to it.
     */
    @Override
    public MediaSyncController createMediaSyncController() {
        return MediaSyncController.getInstance();
    }

    @Override
    public void updateContextAndProcessingDialog(Activity activity, ProcessingDialog processingDialog) {
    }

    @Override
    public ProcessingDialog getProcessingDialog() {
        return null;
    }

    @Override
    public boolean isForegroundSync() {
        return false;
    }

    /**
     * This callback and the progress, toast and message callbacks below have empty bodies, so a
     * background sync gives no visible feedback through them.
     */
    @Override
    public void onStartSendingData() {

    }

    @Override
    public void onSendingPackage(int package_) {

    }

    @Override
    public void onExtractingData(int percentage) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onMessage(String message, String title, Runnable runnable) {

    }

    @Override
    public void onToastMessage(String message) {

    }

    @Override
    public void onEnding() {

    }

    @Override
    public void updateDialogFromForegroundSynchronismInterruption() {

    }

    @Override
    public void onOutOfWorkingJourney(DeviceChangedStatus deviceChangedStatus, SyncHeader syncHeader) {
        Activity activity = getCurrentActivity();
        if(getCurrentActivity() != null) {
            new ActionOutOfWorkingJourneyOrScheduledAbsence(activity, deviceChangedStatus.getMessage(), false, syncHeader).executeOnCurrentThread();
        }
    }

    /**
     * Works like onOutOfWorkingJourney, but passes true and uses the header inherited from
     * SyncController instead of one supplied by the caller.
     */
    @Override
    public void onScheduledAbsence(DeviceChangedStatus deviceChangedStatus) {
        Activity activity = getCurrentActivity();
        if(getCurrentActivity() != null) {
            new ActionOutOfWorkingJourneyOrScheduledAbsence(activity, deviceChangedStatus.getMessage(), true, syncHeader).executeOnCurrentThread();
        }
    }

    @Override
    public void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus){
        Activity activity = getCurrentActivity();
        if (getCurrentActivity() != null) {
            new ActionDeprecatedDeviceFlow(activity, deviceChangedStatus.getMessage()).executeOnCurrentThread();
        }
    }
}

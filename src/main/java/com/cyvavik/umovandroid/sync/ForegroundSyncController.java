/*
 * Sync controller driven by a visible screen. It reports progress and messages through a
 * ProcessingDialog and runs device-status actions on its activity.
 * updateContextAndProcessingDialog can swap the dialog and activity in the middle of a sync.
 * updateDialogFromForegroundSynchronismInterruption then replays the last saved mode and progress
 * into the new dialog. Workspace and user are stored here and handed to the base class through
 * getWorkspace and getUser.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;
import android.widget.Toast;

import com.cyvavik.umovandroid.action.ActionDeprecatedDeviceFlow;
import com.cyvavik.umovandroid.action.ActionOutOfWorkingJourneyOrScheduledAbsence;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.view.DeferredActionRunnable;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import runnables.AddSectionsRunnable;

public class ForegroundSyncController extends SyncController {

    public ProcessingDialog processingDialog;
    public Activity activity;
    public String workspace;
    public String user;
    /**
     * Last value passed to onSendingPackage or onExtractingData. Together with extracting, it lets
     * a reattached dialog be restored to where the sync had got to.
     */
    public int progress;
    /**
     * Set once extraction starts and never cleared in this class, so any restore after that point
     * shows the extracting mode.
     */
    public boolean extracting;
    /**
     * Becomes true on the first reattachment. From then on, the onMessage callbacks post a
     * DeferredActionRunnable to the UI thread before showing their message, provided a dialog is
     * set.
     */
    public boolean dialogReattached;

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, SyncHeader syncHeader, SyncOptions syncOptions, SyncListener syncListener){
        super(activity, syncHeader, syncOptions, syncListener);
        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    /**
     * Builds the header from the sync type with the flag fixed to true. The next overload lets the
     * caller choose that flag instead.
     */
    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, int syncType, SyncListener syncListener) {
        super(activity, new SyncHeaderService(activity).createHeader(syncType, true), null, syncListener);
        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, int syncType, SyncListener syncListener, boolean byPassUserNameAndWorkspace) {
        super(activity, new SyncHeaderService(activity).createHeader(syncType, byPassUserNameAndWorkspace), null, syncListener);
        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    public ForegroundSyncController(Activity activity, ProcessingDialog processingDialog, int syncType, SyncOptions syncOptions, SyncListener syncListener){
        super(activity, new SyncHeaderService(activity).createHeader(syncType, true), syncOptions, syncListener);
        this.processingDialog = processingDialog;
        this.activity = activity;
    }

    /**
     * Run on the UI thread before a message is shown: closes the processing dialog that was
     * attached again to this sync.
     */
    public static void lambda$new$0(ForegroundSyncController controller) {
        controller.processingDialog.dismiss();
    }

    public void setWorkspaceAndUser(String workspace, String user){
        this.workspace = workspace;
        this.user = user;
    }

    @Override
    public MediaSyncController createMediaSyncController() {
        // Hands the shared media controller the dialog this controller holds at the time of the
        // call.
        MediaSyncController mediaSyncController = MediaSyncController.getInstance();
        mediaSyncController.setProcessingDialog(processingDialog);
        return mediaSyncController;
    }

    /**
     * Dismisses the old dialog before replacing it so that it does not stay on screen, and records
     * that a reattachment happened.
     */
    @Override
    public void updateContextAndProcessingDialog(Activity activity, ProcessingDialog processingDialog) {
        dialogReattached = true;
        if(this.processingDialog != null)
            this.processingDialog.dismiss();
        this.activity = activity;
        this.processingDialog = processingDialog;
    }

    @Override
    public boolean isForegroundSync() {
        return true;
    }

    @Override
    public void onStartSendingData() {
        processingDialog.setMode(ProcessingDialog.MODE_SENDING_DATA);
    }

    @Override
    public void onSendingPackage(int percentage) {
        this.progress = percentage;
        this.updateProgress(percentage, 0);
    }

    /**
     * Switches the dialog to extracting mode on every call, then shows the progress in the second
     * phase of the bar.
     */
    @Override
    public void onExtractingData(int percentage) {
        this.extracting = true;
        this.progress = percentage;
        processingDialog.setMode(ProcessingDialog.MODE_EXTRACTING_DATA, null, false);
        this.updateProgress(percentage, 1);
    }

    /**
     * Replays the saved state into the current dialog. That is extracting mode with the saved
     * progress, or otherwise sending mode followed by the saved sending progress.
     */
    @Override
    public void updateDialogFromForegroundSynchronismInterruption() {
        if (this.extracting)
            this.onExtractingData(this.progress);
        else {
            this.onStartSendingData();
            this.onSendingPackage(this.progress);
        }
    }

    @Override
    public void onMessage(String message) {
        if(dialogReattached && processingDialog != null)
            activity.runOnUiThread(new DeferredActionRunnable(3, this));
        MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
        materialDesignShowMessageService.showSimpleMessage(this.activity, "", message, null, false, null);
    }

    @Override
    public void onMessage(String message, String title, Runnable runnable) {
        if(dialogReattached && processingDialog != null)
            activity.runOnUiThread(new DeferredActionRunnable(3, this));
        MaterialDesignShowMessageService materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
        materialDesignShowMessageService.showSimpleMessage(this.activity, "", message, runnable, false, null);
    }

    /**
     * Handed to the activity's UI thread as an AddSectionsRunnable carrying the message, instead
     * of being shown directly.
     */
    @Override
    public void onToastMessage(String message){
        this.activity.runOnUiThread(new AddSectionsRunnable(2, this, message));
    }

    @Override
    public void onEnding() {
    }

    /**
     * Unlike the background controller, these device-status actions use the held activity
     * directly, without first looking for a current activity.
     */
    @Override
    public void onOutOfWorkingJourney(DeviceChangedStatus deviceChangedStatus, SyncHeader syncHeader){
        ActionOutOfWorkingJourneyOrScheduledAbsence action = new ActionOutOfWorkingJourneyOrScheduledAbsence(this.activity, deviceChangedStatus.getMessage(), false, syncHeader);
        action.executeOnCurrentThread();
    }

    @Override
    public void onScheduledAbsence(DeviceChangedStatus deviceChangedStatus) {
        ActionOutOfWorkingJourneyOrScheduledAbsence action = new ActionOutOfWorkingJourneyOrScheduledAbsence(this.activity, deviceChangedStatus.getMessage(), true, syncHeader);
        action.executeOnCurrentThread();
    }

    @Override
    public void onDeprecatedDeviceDetected(DeviceChangedStatus deviceChangedStatus) {
        ActionDeprecatedDeviceFlow action = new ActionDeprecatedDeviceFlow(this.activity, deviceChangedStatus.getMessage());
        action.executeOnCurrentThread();
    }

    /**
     * The bar covers two phases, each as wide as the package count. Phase 0 is sending and starts
     * at 0; phase 1 is extracting and is offset by the package count. With 5 packages the total is
     * 10, and an extracting value of 3 gives 5 + 3 = 8, shown as showProgress(8, 1, 10). With 0 or
     * 1 package the total is at most 2 and the bar is hidden.
     */
    private void updateProgress(int percentage, int fase){
        int total = 2 * this.syncResult.getPackagesCount();
        int progress = fase * this.syncResult.getPackagesCount() + percentage;

        if (total > 2)
            processingDialog.showProgress(progress, 1, total);
        else
            processingDialog.hideProgress();
    }

    private void dismissProcessingDialog(){
        this.processingDialog.dismiss();
    }

    private void dismissProcessingDialogOnce(){
        this.processingDialog.dismiss();
    }

    private void showToast(String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    // Static entry points for the runnables posted to the UI thread
    public static void showToastOnUiThread(ForegroundSyncController foregroundSyncController, String message){
        foregroundSyncController.showToast(message);
    }

    public static void dismissDialogOnMessage(ForegroundSyncController foregroundSyncController){
        foregroundSyncController.dismissProcessingDialog();
    }

    public static void dismissDialogOnMessageOnce(ForegroundSyncController foregroundSyncController){
        foregroundSyncController.dismissProcessingDialogOnce();
    }

    @Override
    public ProcessingDialog getProcessingDialog() {
        return processingDialog;
    }

    @Override
    public String getWorkspace(){
        return this.workspace;
    }

    @Override
    public String getUser(){
        return this.user;
    }
}

/*
 * Captures coordinates for a task execution's section fields and stores them in
 * TaskExecutionManager, switching a ProcessingDialog between capture and processing modes. When
 * requestGeoPosition starts a live capture it sets threadBlocked, and success, failure and cancel
 * each call notify on this object, waking a caller that waits on its monitor.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class SectionFieldsGeoPositionRequester extends GeoPositionRequester {

    /**
     * Set only when a non-null dialog is passed; while it is null, mode updates do nothing.
     */
    public ProcessingDialog processingDialog;
    public final TaskExecutionManager taskExecutionManager;
    /**
     * True only when the last requestGeoPosition call started a live capture.
     */
    public boolean threadBlocked;

    public SectionFieldsGeoPositionRequester(Context context, TaskExecutionManager taskExecutionManager) {
        super(context);
        this.taskExecutionManager = taskExecutionManager;
    }

    @Override
    public void onStartRequest() {
    }

    @Override
    public void onGetGeoCoordinates(Location location, String extraInfo, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String doubtfulReason, long time) {
        updateProcessingDialogMode(true);
        taskExecutionManager.setSectionFieldsGeoCoordinates(location);
        notifyBlockedThread();
    }

    @Override
    public void onFail(String message, Throwable throwable) {
        updateProcessingDialogMode(true);
        notifyBlockedThread();
    }

    @Override
    public boolean requestGeoPosition(ProcessingDialog processingDialog) {

        if(processingDialog != null){
            this.processingDialog = processingDialog;
            updateProcessingDialogMode(false);
        }

        this.threadBlocked = loadGeoCoordinatesFromGooglePlayServicesOrNative();

        return this.threadBlocked;
    }

    public void clearCurrentSectionFieldsGeoCoordinates(){
        taskExecutionManager.setSectionFieldsGeoCoordinates(null);
    }

    @Override
    public void onCanceled() {
        updateProcessingDialogMode(true);
        notifyBlockedThread();
    }

    @Override
    public void onCaptureUsingMockLocation(Location location) {
        onGetGeoCoordinates(location, "Fake GPS", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
    }

    private void updateProcessingDialogMode(boolean isWorking){
        if(processingDialog == null){
            return;
        }
        if(isWorking){
            processingDialog.setMode(ProcessingDialog.MODE_PROCESSING);
        }else{
            processingDialog.setMode(ProcessingDialog.MODE_GPS_CAPTURE_IN_PROGRESS);
        }
    }

    /**
     * Object.notify requires holding this object's monitor and wakes one waiting thread.
     */
    private void notifyBlockedThread(){
        if(threadBlocked){
            synchronized(this){
                notify();
            }
        }
    }

    public TaskExecutionManager getTaskExecutionManager() {
        return taskExecutionManager;
    }

    @Override
    public void changeMessageFromProcessingDialog() {
        if(super.isAnotherProviderAlreadyRetried() && processingDialog != null){
            processingDialog.setMode(ProcessingDialog.MODE_GPS_CAPTURE_IN_PROGRESS, "\n\n" + context.getString(R.string.gpsCaptureInProgressAdditionalMessage));
        }
    }
}

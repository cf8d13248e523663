/*
 * Handles a yes to retrying GPS capture for the current activity task. Every run increments the
 * historical's retry count. When the service says a position is needed at activity start, old
 * coordinates are deleted and a new capture is requested. It then waits on the requester's monitor
 * up to the configured timeout and branches on the outcome. With a position it checks the phone's
 * automatic date and time and either chains the ECA-before-finalize action or reports a message.
 * Without one it chains the GPS-validation finalize action.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequesterOptionalRetry;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;

public class ActionRetryGPSCaptureYes extends LinkedAction {

    private final ActivityHistorical currentActivityHistorical;

    private final GeoPositionHistoricalService geoPositionHistoricalService;

    private final ActivityTask activityTask;

    private final ActivityTaskGeoPositionRequesterOptionalRetry activityTaskGeoPositionRequesterOptionalRetry;

    private final GPSUtils gpsUtils;

    /**
     * Task, activity task, type and historical are read from TaskExecutionManager once, here;
     * doAction uses these snapshots even if the manager's current values change later.
     */
    public ActionRetryGPSCaptureYes(Activity activity) {
        super(activity, false);
        this.geoPositionHistoricalService = new GeoPositionHistoricalService(activity);
        Task currentTask = TaskExecutionManager.getInstance().getCurrentTask();
        this.activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
        ActivityType currentActivityType = TaskExecutionManager.getInstance().getCurrentActivityType();
        this.currentActivityHistorical = TaskExecutionManager.getInstance().getCurrentActivityHistorical();
        this.activityTaskGeoPositionRequesterOptionalRetry =
                new ActivityTaskGeoPositionRequesterOptionalRetry(getActivity(), currentTask, currentActivityHistorical, activityTask, currentActivityType);
        this.gpsUtils = new GPSUtils(getActivity());
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {

    }

    /**
     * Mutates the shared ActivityHistorical in place, so the new count is visible to everyone
     * holding that object.
     */
    private void increaseRetryCount(ActivityHistorical currentActivityHistorical) {
        currentActivityHistorical.setGpsRetryCount(currentActivityHistorical.getGpsRetryCount() + 1);
    }

    @Override
    public void doAction() {
        // The count rises even when no position turns out to be required below.
        increaseRetryCount(currentActivityHistorical);
        // When no position is required, nothing is chained and the result stays empty.
        if ( this.geoPositionHistoricalService
                .mustRequestGeoPositionWhenActivityTaskStarts(
                        this.currentActivityHistorical,
                        this.activityTask) ) {

            // Existing coordinates are cancelled and deleted first, so a stale position cannot
            // count for this retry.
            this.geoPositionHistoricalService.cancelAndDeleteGeoCoordinatesFromActivity(currentActivityHistorical);

            // Waits only when requestGeoPosition returns true; wait must run inside synchronized
            // on the same object or it throws IllegalMonitorStateException.
            if ( this.activityTaskGeoPositionRequesterOptionalRetry.requestGeoPosition( this.getProcessingDialog() ) ) {
                synchronized (this.activityTaskGeoPositionRequesterOptionalRetry) {
                    try {
                        // Returns on a notify on the requester or when the GPSUtils timeout
                        // elapses, whichever comes first.
                        this.activityTaskGeoPositionRequesterOptionalRetry
                                .wait( this.gpsUtils.getWaitGeoCoordinatesCaptureTimeOut() );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Checked whether the wait ended by notify or timeout; a timeout with no position
            // gives false and goes to ActionFinalizeActivityTask4GpsValidations.
            if (this.activityTaskGeoPositionRequesterOptionalRetry.isSuccess()) {
                PhoneParametersService phoneParametersService = new PhoneParametersService(getActivity());
                // A failed date and time check sets only a message, so finalization does not
                // continue.
                GeneralStatusMessageAndData automaticDateAndTimeSettingsValidation = phoneParametersService.automaticDateAndTimeSettingsValidation( true );
                if ( automaticDateAndTimeSettingsValidation.isOk() ) {
                    getResult().setNextAction(new ActionExecuteEcaBeforeFinalizeActivity(getActivity()));
                }
                else{
                    getResult().setMessage(automaticDateAndTimeSettingsValidation.getMessage());
                }
            }else{
                getResult().setNextAction(new ActionFinalizeActivityTask4GpsValidations(getActivity()));
            }
        }
    }
}

/*
 * Decides whether a GPS capture must be forced before finalization continues. It does so when the
 * task captures GPS, no coordinates exist yet, and either GPS is mandatory or the
 * capture-at-finish rule for traveled distance on a finishing working journey applies. If location
 * services are enabled, it chains to ActionCaptureMandatoryGPS with the current task, historical,
 * activity task and type. If they are disabled, it shows the service's message, whose callback
 * returns to the sections. Every other case chains to ActionFinalizeActivityTask4GpsValidations.
 * The action keeps no restorable state.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.util.GPSUtils;

public class ActionFinalizeActivityTask3CheckMandatoryGpsRetry extends LinkedAction {

    private final GeoPositionHistoricalService geoPositionHistoricalService;

    /**
     * Taken at construction. doAction reads the GPS flags from this snapshot, while the coordinate
     * check asks TaskExecutionManager for the current task again.
     */
    private final ActivityTask currentActivityTask;

    public ActionFinalizeActivityTask3CheckMandatoryGpsRetry(final Activity activity) {
        super(activity, true);

        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));

        geoPositionHistoricalService = new GeoPositionHistoricalService(activity);
        currentActivityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
    }

    @Override
    public void doAction() {
        // Looks for stored coordinates tied to the current activity historical and activity task.
        final boolean hasGeoPosition = geoPositionHistoricalService.thereAreGeoCoordinatesForActivityTask(
                TaskExecutionManager.getInstance().getCurrentActivityHistorical(), TaskExecutionManager.getInstance().getCurrentActivityTask());

        boolean gpsMandatory = currentActivityTask.isGpsMandatory();

        final boolean captureInFinishWithEnvironmentTraveledDistanceActivatedAndActivityFinishingJourney =
                geoPositionHistoricalService.captureAtActivityFinishWhenEnvironmentHasTraveledDistanceActivatedAndActivityTaskIsFinishWorkingJourney(
                        TaskExecutionManager.getInstance().getCurrentActivityType(), TaskExecutionManager.getInstance().getCurrentActivityTask()
                );

        // Example: with captureGps true, no coordinates, GPS not mandatory and the
        // traveled-distance rule false, the inner test fails and the action chains to step 4.
        if (currentActivityTask.isCaptureGps()) {
            if (!hasGeoPosition && (gpsMandatory || captureInFinishWithEnvironmentTraveledDistanceActivatedAndActivityFinishingJourney)) {
                final GPSUtils gpsUtils = new GPSUtils(getActivity());
                // The status comes from GPSUtils. Its message is shown only when location services
                // are reported as not enabled.
                final GeneralStatusMessageAndData actionResult = gpsUtils.isLocationEnabled();
                if (actionResult.isOk()) {
                    final Task taskAux = TaskExecutionManager.getInstance().getCurrentTask();
                    final ActivityHistorical activityHistoricalAux = TaskExecutionManager
                            .getInstance().getCurrentActivityHistorical();
                    final ActivityTask activityTaskAux = TaskExecutionManager
                            .getInstance().getCurrentActivityTask();
                    final ActivityType activityTypeAux = TaskExecutionManager
                            .getInstance().getCurrentActivityType();
                    final LinkedAction nextAction = new ActionCaptureMandatoryGPS(
                            getActivity(), taskAux, activityHistoricalAux, activityTaskAux,
                            activityTypeAux);

                    getResult().setNextAction(nextAction);
                } else {
                    // The message callback receives a checkbox state and passes it on to the
                    // static bridge below. No next action is set here until that callback runs.
                    getResult().setMessage(
                            actionResult.getMessage(), isChecked -> showSectionsOnGpsRetry(ActionFinalizeActivityTask3CheckMandatoryGpsRetry.this, isChecked));
                }
            } else {
                getResult().setNextAction(new ActionFinalizeActivityTask4GpsValidations(getActivity()));
            }
        } else {
            getResult().setNextAction(new ActionFinalizeActivityTask4GpsValidations(getActivity()));
        }
    }

    @Override
    public void undoAction() {
        // Nothing to do.
    }

    @Override
    public void saveStateForRestore() {
        // Nothing to do.
    }

    /**
     * Static bridge that lets the message callback reach the private instance method of this
     * action.
     */
    public static void showSectionsOnGpsRetry(ActionFinalizeActivityTask3CheckMandatoryGpsRetry gpsRetry, boolean isChecked) {
        gpsRetry.showSectionsAfterGpsRetry(isChecked);
    }

    /**
     * Replaces the next action with ActionShowSections, so the user goes back to the sections
     * instead of finalizing.
     */
    private void showSectionsAfterGpsRetry(boolean isChecked) {
        final LinkedAction nextAction = new ActionShowSections(getActivity());
        getResult().setNextAction(nextAction);
    }
}

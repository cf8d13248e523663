/*
 * Turns the radius state of tasks into activity runs and alert screens. Alerts are reached two
 * ways: checkTasksExecutionRadius on each new position, and
 * checkMissingAlertsForTasksInsideOrOutsideExecutionRadius when a screen resumes with the flag
 * that configureIntentToShowMissingAlerts set. Both ask TaskGPSStateService for the tasks inside
 * and outside the radius that have an alert pending. They turn those tasks into one alert entry
 * per GPS activity and launch the alert screen once for enter and once for leave.
 * filterObsoleteAlertDataFromList checks a kept list against the same pending queries, and the
 * class keeps no state between calls.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.TaskGPSExecutionAlertData;
import com.cyvavik.umovandroid.model.TaskGPSState;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the activities that the execution radius of a task triggers: the enter and leave
 * activities run on their own, the "with alert" ones ask the user through
 * ActivityTaskGPSExecutionAlert.
 */
public class TaskGPSExecutionService extends Service {
    /**
     * Set on the task list intent so that the screen, once resumed, shows the alerts still
     * pending.
     */
    public static final String ID_EXTRA_CHECK_MISSING_ALERTS = "com.cyvavik.umovandroid.service.TaskGPSExecutionService.checkMissingAlerts";

    public TaskGPSExecutionService(Context context) {
        super(context);
    }

    public void checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(Intent intent) {
        // A null intent, an absent extra or a false extra all return at once, so only an intent
        // marked by configureIntentToShowMissingAlerts goes on.
        if (intent == null || !intent.getBooleanExtra(ID_EXTRA_CHECK_MISSING_ALERTS, false)) {
            return;
        }
        // Removing the flag makes the check one-shot for this intent, so the same intent seen
        // again does not launch the alerts a second time.
        intent.removeExtra(ID_EXTRA_CHECK_MISSING_ALERTS);

        TaskGPSStateService stateService = getServiceProvider().getService(TaskGPSStateService.class);
        showAlerts(createAlertData(stateService.getTasksInsideRadiusWithPendingAlertToShow()), ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_ENTER);
        showAlerts(createAlertData(stateService.getTasksOutsideRadiusWithPendingAlertToShow()), ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_LEAVE);
    }

    /**
     * Refreshes the radius state of the tasks for the new position. A task that was entered or
     * left now runs its enter or leave activity automatically; the alert ones are queued on the
     * alert screen.
     */
    public void checkTasksExecutionRadius(double latitude, double longitude) {
        TaskGPSStateService stateService = getServiceProvider().getService(TaskGPSStateService.class);
        List<TaskGPSState> states = stateService.refreshState(latitude, longitude);

        AutomaticActivityExecutionService automaticExecution = getServiceProvider().getService(AutomaticActivityExecutionService.class);
        for (TaskGPSState state : states) {
            for (ActivityTask activityTask : state.getActivitiesThatExecuteByGPS()) {
                String type = activityTask.getActivityTaskTemplateType();
                boolean enterNow = state.hasEnteredRadiusNow() && ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER.getType().equals(type);
                // An activity runs only when the crossing and its template type match: a task
                // entered now runs its EXECUTION_RADIUS_ENTER activities but skips its
                // EXECUTION_RADIUS_LEAVE ones.
                boolean leaveNow = state.hasLeftRadiusNow() && ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE.getType().equals(type);
                if (enterNow || leaveNow) {
                    automaticExecution.executeAndFinishActivityAutomaticallySynchronizedToApp(activityTask, state.getTask());
                }
            }
        }

        // The alerts come from the service's pending queries, not from the refreshed states list,
        // and enter is launched before leave.
        showAlerts(createAlertData(stateService.getTasksInsideRadiusWithPendingAlertToShow()), ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_ENTER);
        showAlerts(createAlertData(stateService.getTasksOutsideRadiusWithPendingAlertToShow()), ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_LEAVE);
    }

    public void configureIntentToShowMissingAlerts(Intent intent) {
        // Read back and cleared by checkMissingAlertsForTasksInsideOrOutsideExecutionRadius.
        intent.putExtra(ID_EXTRA_CHECK_MISSING_ALERTS, true);
    }

    /**
     * Keeps, in order, the alerts whose task still has an alert of the given type pending.
     */
    public List<TaskGPSExecutionAlertData> filterObsoleteAlertDataFromList(List<TaskGPSExecutionAlertData> alertDataList, int executionType) {
        TaskGPSStateService stateService = getServiceProvider().getService(TaskGPSStateService.class);
        // Any type other than EXECUTION_TYPE_ENTER reads the leave list.
        List<TaskGPSState> pendingStates = executionType == ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_ENTER
                ? stateService.getTasksInsideRadiusWithPendingAlertToShow()
                : stateService.getTasksOutsideRadiusWithPendingAlertToShow();

        // Matching is by task id alone, so with entries for tasks 5, 7, 5 and only task 5 pending,
        // both task-5 entries are kept in their order.
        Set<Long> pendingTaskIds = new HashSet<>();
        for (TaskGPSState state : pendingStates) {
            pendingTaskIds.add(state.getTask().getId());
        }

        List<TaskGPSExecutionAlertData> result = new ArrayList<>();
        for (TaskGPSExecutionAlertData alertData : alertDataList) {
            if (pendingTaskIds.contains(alertData.getTaskId())) {
                result.add(alertData);
            }
        }
        return result;
    }

    private List<TaskGPSExecutionAlertData> createAlertData(List<TaskGPSState> states) {
        List<TaskGPSExecutionAlertData> alertData = new ArrayList<>();
        // Takes every GPS activity of each state, whatever its template type: a state with three
        // gives three entries, one with none gives none.
        for (TaskGPSState state : states) {
            for (ActivityTask activityTask : state.getActivitiesThatExecuteByGPS()) {
                alertData.add(new TaskGPSExecutionAlertData(state.getTask(), activityTask));
            }
        }
        return alertData;
    }

    private void showAlerts(List<TaskGPSExecutionAlertData> alertData, int executionType) {
        // An empty list launches nothing, so no empty alert screen opens.
        if (alertData.isEmpty()) {
            return;
        }

        TaskGPSExecutionAlertData[] array = alertData.toArray(new TaskGPSExecutionAlertData[0]);
        Intent intent = new Intent(getContext(), ActivityTaskGPSExecutionAlert.class);
        intent.putExtra(ActivityTaskGPSExecutionAlert.ID_EXTRA_ALERT_DATA_ARRAY_APPEND, array);
        intent.putExtra(ActivityTaskGPSExecutionAlert.ID_EXTRA_EXECUTION_TYPE, executionType);
        // NEW_TASK lets the screen start from a context that is not an Activity; SINGLE_TOP hands
        // the second launch to an alert screen already on top instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(intent);
    }
}

/*
 * Keeps one stored GPS state per task, recording whether the user is inside that task's execution
 * radius, the last distance to it and which alerts were dismissed. refreshState recomputes these
 * states from a new coordinate, sorts them and replaces every stored record. The two alert queries
 * read the stored records back and keep those whose enter or leave alert is still pending and
 * whose timestamp is at most 15 minutes old. The mark methods set the dismissal flags, and
 * updateStateRadiusData clears them again on the next radius transition. The refresh, alert and
 * mark methods lock the class object so their reads and rewrites do not interleave.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskGPSStateDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskGPSState;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class TaskGPSStateService extends CrudService<TaskGPSState> {

    public TaskGPSStateService(Context context) {
        super(new TaskGPSStateDAO(context));
    }

    /**
     * Keeps the order of allActivities and any duplicates in it. Each membership test is a linear
     * List.contains over activitiesIds.
     */
    private List<ActivityTask> filterByIds(List<ActivityTask> allActivities, List<Long> activitiesIds) {
        List<ActivityTask> result = new ArrayList<>();
        for (ActivityTask activity : allActivities) {
            if (activitiesIds.contains(activity.getId()))
                result.add(activity);
        }
        return result;
    }

    /**
     * Run right after sorting, so the stored ordination matches the sorted rank, starting at 0 for
     * the first element.
     */
    private void updateOrdinationPropertyByListIndex(List<TaskGPSState> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setOrdination(i);
        }
    }

    /**
     * Keeps only the first state seen for each location id, in list order. Applied to a sorted
     * list, this keeps the best-ranked task per location.
     */
    public List<TaskGPSState> filterByRemovingTasksFromSameLocation(List<TaskGPSState> fullList) {
        ArrayList<TaskGPSState> result = new ArrayList<>();
        HashSet<Long> addedLocationIds = new HashSet<>();

        for (TaskGPSState taskGPSState : fullList) {
            if (!addedLocationIds.contains(taskGPSState.getTask().getLocationId())) {
                result.add(taskGPSState);
                addedLocationIds.add(taskGPSState.getTask().getLocationId());
            }
        }
        return result;
    }

    public List<TaskGPSState> filterByRemovingTasksOutsideExecutionRadius(List<TaskGPSState> taskStates) {
        List<TaskGPSState> result = new ArrayList<>();
        for (TaskGPSState taskState : taskStates) {
            if (taskState.isInsideExecutionRadius())
                result.add(taskState);
        }
        return result;
    }

    /**
     * Returns the first state whose task id matches the task's id, or null when none does.
     */
    public TaskGPSState filterByTask(List<TaskGPSState> stateList, Task task) {
        TaskGPSState result = null;
        for (TaskGPSState resultTaskState : stateList) {
            if (resultTaskState.getTaskId() == task.getId()) {
                result = resultTaskState;
                break;
            }
        }
        return result;
    }

    public List<TaskGPSState> getTasksInsideRadiusWithPendingAlertToShow() {
        synchronized (getClass()) {
            //Captura estados atuais
            List<TaskGPSState> currentStates = retrieveAll().getQueryResult();

            List<TaskGPSState> result = new ArrayList<>();
            ActivityTaskService activityService = getServiceProvider().getService(ActivityTaskService.class);
            TaskService taskService = getServiceProvider().getService(TaskService.class);
            List<ActivityTask> activitiesThatExecuteGPSEnterWithAlert = activityService.retrieveTemplateActivities(ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER_WITH_ALERT);
            // The loop walks these tasks, not the stored states, so a stored state whose task no
            // longer has such an activity is never returned.
            List<Task> tasksWithExecutionRadiusEnterWithAlertGPSActivitiesAndWithoutDueDate = taskService.retrieveTasksWithExecutionRadiusRelatedToSomeActivity(activitiesThatExecuteGPSEnterWithAlert).getQueryResult();

            for (Task task : tasksWithExecutionRadiusEnterWithAlertGPSActivitiesAndWithoutDueDate) {
                TaskGPSState tempState = filterByTask(currentStates, task);
                // An alert is pending only while the user is inside the radius and it has not been
                // dismissed since entering. That flag is cleared by updateStateRadiusData once the
                // user is outside.
                if (tempState != null && tempState.isInsideExecutionRadius() && !tempState.wasAlertShownAndDismissedSinceEnteredRadius()) {
                    if (!isTaskGPSStateOldEnoughToIgnoreAlert(tempState)) {
                        // The comparator reads getTask().getPriority(), so the freshly loaded task
                        // must be attached before the sort below.
                        tempState.setTask(task);
                        updateStateActivities(tempState, task, activitiesThatExecuteGPSEnterWithAlert);
                        result.add(tempState);
                    }
                }
            }
            sortByTaskPriorityAndInsideRadiusAndDistance(result);

            return result;
        }
    }

    public List<TaskGPSState> getTasksOutsideRadiusWithPendingAlertToShow() {
        synchronized (getClass()) {
            //Captura estados atuais
            List<TaskGPSState> currentStates = retrieveAll().getQueryResult();

            List<TaskGPSState> result = new ArrayList<>();
            ActivityTaskService activityService = getServiceProvider().getService(ActivityTaskService.class);
            TaskService taskService = getServiceProvider().getService(TaskService.class);
            List<ActivityTask> activitiesThatExecuteGPSLeaveWithAlert = activityService.retrieveTemplateActivities(ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE_WITH_ALERT);
            List<Task> tasksWithExecutionRadiusLeaveWithAlertGPSActivitiesAndWithoutDueDate = taskService.retrieveTasksWithExecutionRadiusRelatedToSomeActivity(activitiesThatExecuteGPSLeaveWithAlert).getQueryResult();
            for (Task task : tasksWithExecutionRadiusLeaveWithAlertGPSActivitiesAndWithoutDueDate) {
                TaskGPSState tempState = filterByTask(currentStates, task);
                // Requiring at least one earlier entry keeps tasks the user was never near from
                // raising a leave alert.
                if (tempState != null && !tempState.isInsideExecutionRadius() && tempState.wasInsideExecutionRadiusAtLeastOnce() && !tempState.wasAlertShownAndDismissedSinceLeftRadius()) {
                    if (!isTaskGPSStateOldEnoughToIgnoreAlert(tempState)) {
                        tempState.setTask(task);
                        updateStateActivities(tempState, task, activitiesThatExecuteGPSLeaveWithAlert);
                        result.add(tempState);
                    }
                }
            }
            sortByTaskPriorityAndInsideRadiusAndDistance(result);

            return result;
        }
    }

    /**
     * A state counts as old when its stored timestamp is more than 15 minutes before now. For
     * example, a state written 16 minutes ago gives 960000 ms, which is greater than 900000, so it
     * returns true. If the timestamp cannot be parsed, it returns false, so the alert is not
     * suppressed.
     */
    public boolean isTaskGPSStateOldEnoughToIgnoreAlert(TaskGPSState state) {
        Date now = new Date();
        Date stateDate = new DateFormatter().convertStringInternalFormatToDateAndTime(state.getDateAndTime());

        int diffInMilliseconds = 900000;  //Valor em ms para 15 minutos

        if (stateDate != null) {
            long diff = (now.getTime() - stateDate.getTime());
            return (diff > diffInMilliseconds);
        }
        return false;
    }

    /**
     * Reads the stored state, not a fresh calculation. Returns false when no state is stored for
     * the task.
     */
    public boolean isTaskInsideRadius(Task task) {
        TaskGPSState taskState = retrieveByTaskId(task.getId());
        if (taskState != null) {
            return taskState.isInsideExecutionRadius();
        }

        return false;
    }

    /**
     * Only marks a state that is currently inside the radius. Otherwise the call does nothing and
     * nothing is saved.
     */
    public void markTaskAsAlertShownSinceEnteredRadius(long taskId) {
        synchronized (getClass()) {
            TaskGPSState taskState = retrieveByTaskId(taskId);
            if (taskState != null && taskState.isInsideExecutionRadius()) {
                taskState.setAlertShownAndDismissedSinceEnteredRadius(true);
                update(taskState);
            }
        }
    }

    /**
     * The mirror of the enter case: it only marks a state that is currently outside the radius.
     */
    public void markTaskAsAlertShownSinceLeftRadius(long taskId) {
        synchronized (getClass()) {
            TaskGPSState taskState = retrieveByTaskId(taskId);
            if (taskState != null && !taskState.isInsideExecutionRadius()) {
                taskState.setAlertShownAndDismissedSinceLeftRadius(true);
                update(taskState);
            }
        }
    }

    /**
     * Builds states only for tasks with an execution radius that are linked to one of the four
     * GPS-driven template activity types. Reusing each stored state keeps its previous inside flag
     * and dismissal flags, which the transition logic needs.
     */
    public List<TaskGPSState> refreshState(double latitude, double longitude) {
        synchronized (getClass()) {
            ActivityTaskService activityService = getServiceProvider().getService(ActivityTaskService.class);
            TaskService taskService = getServiceProvider().getService(TaskService.class);
            List<ActivityTask> relatedActivitiesThatExecuteGPS = activityService.retrieveTemplateActivities(ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER, ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE, ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER_WITH_ALERT, ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE_WITH_ALERT);
            List<Task> tasksWithExecutionRadiusWithActivitiesThatExecuteGPS = taskService.retrieveTasksWithExecutionRadiusRelatedToSomeActivity(relatedActivitiesThatExecuteGPS).getQueryResult();
            List<TaskGPSState> currentStates = retrieveAll().getQueryResult();

            List<TaskGPSState> newResult = new ArrayList<>();
            for (Task task : tasksWithExecutionRadiusWithActivitiesThatExecuteGPS) {
                TaskGPSState tempState = filterByTask(currentStates, task);
                // A task with no stored state yet starts from a new object, so it is treated as
                // never having been inside.
                if (tempState == null) {
                    tempState = new TaskGPSState();
                }

                tempState.setTask(task);
                // This must run before the timestamp is set. The timestamp marks when this radius
                // result was computed, and the alert queries use it to judge staleness.
                updateStateRadiusData(tempState, task, latitude, longitude);
                tempState.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
                updateStateActivities(tempState, task, relatedActivitiesThatExecuteGPS);

                newResult.add(tempState);
            }
            sortByTaskPriorityAndInsideRadiusAndDistance(newResult);
            // Sorting before saving persists the ordination. Because every stored state is
            // replaced, tasks that no longer qualify lose their state.
            setCurrentStates(newResult);

            return newResult;
        }
    }

    /**
     * Callers treat a null result as no stored state for the task.
     */
    public TaskGPSState retrieveByTaskId(long taskId) {
        return ((TaskGPSStateDAO) getDAO()).retrieveByTaskId(taskId).getFirstElementFromQueryResult();
    }

    /**
     * Removes every stored state before creating the given ones, so an empty list clears all
     * states.
     */
    public void setCurrentStates(List<TaskGPSState> newStates) {
        synchronized (TaskGPSStateService.class) {
            deleteAll();
            for (TaskGPSState tempStateToSave : newStates) {
                create(tempStateToSave);
            }
        }
    }

    /**
     * Collections.sort is stable. Lower priority values come first; at equal priority, states
     * inside the radius come first and then the nearer one. Two states at equal priority that are
     * both outside compare as equal, so they keep their input order.
     */
    public void sortByTaskPriorityAndInsideRadiusAndDistance(List<TaskGPSState> list) {
        Collections.sort(list, new TaskGPSStateComparator());
        updateOrdinationPropertyByListIndex(list);
    }

    /**
     * Keeps only those GPS template activities that are not yet finalized for this task.
     */
    public void updateStateActivities(TaskGPSState tempState, Task task, List<ActivityTask> activitiesThatExecuteGPS) {
        TaskActivityTaskRelationshipService relationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);
        List<Long> nonFinishedActivitiesIdsRelatedToTask = relationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);
        tempState.setActivitiesThatExecuteByGPS(filterByIds(activitiesThatExecuteGPS, nonFinishedActivitiesIdsRelatedToTask));

    }

    public void updateStateRadiusData(TaskGPSState tempState, Task task, double latitude, double longitude) {
        TaskService taskService = getServiceProvider().getService(TaskService.class);
        Double taskDistance = taskService.getTaskDistanceToCoordinatesInMeters(task, latitude, longitude);
        // The previous inside flag is passed to the task service, so its decision can depend on
        // the current state. A null distance is handled as being outside.
        if (taskDistance != null && taskService.isTaskInsideExecutionRadius(task, taskDistance, tempState.isInsideExecutionRadius())) {
            // enteredRadiusNow is true only on an outside-to-inside change. Entering also clears
            // the leave dismissal, so a later exit can alert again.
            tempState.setEnteredRadiusNow(!tempState.isInsideExecutionRadius());
            tempState.setLeftRadiusNow(false);
            tempState.setInsideExecutionRadius(true);
            tempState.setInsideExecutionRadiusAtLeastOnce(true);
            tempState.setAlertShownAndDismissedSinceLeftRadius(false);
        } else {
            tempState.setEnteredRadiusNow(false);
            // leftRadiusNow is true only on an inside-to-outside change. For example, a state that
            // was inside and now gets a null distance reports leftRadiusNow true. Being outside
            // clears the enter dismissal, so the next entry alerts again.
            tempState.setLeftRadiusNow(tempState.isInsideExecutionRadius());
            tempState.setInsideExecutionRadius(false);
            tempState.setAlertShownAndDismissedSinceEnteredRadius(false);
        }

        // When the distance cannot be computed, the last known distance is kept for sorting.
        if (taskDistance != null) {
            tempState.setLastCalculatedDistanceToUser(taskDistance);
        }
    }
}

/*
 * Keeps records of activities left suspended within a task, together with the section, item group
 * and item where the agent stopped. addActivityAsSuspended copies that position from the current
 * execution state, saves it, and then clears the execution state. checkSuspendedActivityIntegrity
 * prunes records that no longer point at a usable activity and task. The remove methods build a
 * record with zero positions to delete or update the stored one. Persistence goes through the CRUD
 * base class and its DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.SuspendedActivityAndTaskDAO;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;
import java.util.Set;

public class SuspendedActivityAndTaskService extends CrudService<SuspendedActivityAndTask> {
    public final SuspendedActivityAndTaskDAO suspendedActivityAndTaskDAO;

    public SuspendedActivityAndTaskService(Context context) {
        super(new SuspendedActivityAndTaskDAO(context));
        // The DAO built in the constructor is kept with its concrete type for the task-based query
        // at the end of this class.
        suspendedActivityAndTaskDAO = (SuspendedActivityAndTaskDAO) this.getDAO();
    }

    public void addActivityAsSuspended(ActivityTask activityTask, Task task) {
        // Consultation activities are never recorded as suspended and leave the execution state
        // untouched.
        if (!activityTask.isConsultation()) {
            ExecutionStateService executionStateService = new ExecutionStateService(getContext());
            ExecutionState executionState = executionStateService.getExecutionState();

            // The record is saved before the execution state is cleared, because clearing would
            // lose the incomplete section, subgroup and item ids copied here.
            createOrUpdate(getSuspendedActivityAndTask(
                activityTask.getId(), task.getId(),
                executionState.getIncompleteItemSectionId(),
                executionState.getIncompleteItemSubgroupId(), executionState.getIncompleteItemId()));

            executionStateService.clearIncompleteActivityInformation();
            TaskExecutionManager.getInstance().clearActivityTaskExecution();
        }
    }

    public void checkSuspendedActivityIntegrity() {
        List<SuspendedActivityAndTask> suspendedActivitiesAndTasks = retrieveAll().getQueryResult();

        // Fetched through the service provider even when there are no records to check.
        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = getServiceProvider().getService(
            TaskActivityTaskRelationshipService.class);

        if (!suspendedActivitiesAndTasks.isEmpty()) {

            ActivityTaskService activityTaskService = new ActivityTaskService(getContext());
            TaskService taskService = new TaskService(getContext());

            for (SuspendedActivityAndTask suspendedActivityAndTask : suspendedActivitiesAndTasks) {
                ActivityTask activitySearch = new ActivityTask();
                activitySearch.setId(suspendedActivityAndTask.getActivityId());

                Task taskSearch = new Task();
                taskSearch.setId(suspendedActivityAndTask.getTaskId());

                List<ActivityTask> activitiesTasks = activityTaskService.retrieve(activitySearch).getQueryResult();
                ActivityTask activityTask = activitiesTasks.isEmpty() ? null : activitiesTasks.get(0);

                List<Long> nonFinalizedActivitiesTasks = taskActivityTaskRelationshipService
                    .retrieveNonFinalizedActivitiesIdsRelatedToTask(taskSearch);

                List<Task> tasks = taskService.retrieve(taskSearch).getQueryResult();
                Task task = tasks.isEmpty() ? null : tasks.get(0);

                // A record is deleted when its activity is gone or not activated, when its task is
                // gone, or when the activity is no longer among the task's non-finalized
                // activities. Example: activated activity 7 on an existing task whose
                // non-finalized ids are [3, 5] is deleted.
                if (activityTask == null || !activityTask.isActivated() || task == null || !nonFinalizedActivitiesTasks
                    .contains(activityTask.getId())) {
                    delete(suspendedActivityAndTask);
                }
            }
        }
    }

    public SuspendedActivityAndTask getSuspendedActivityAndTask(
        long activityId, long taskId, long incompletedSectionId, long incompletedItemGroupId, long incompletedItemId) {

        SuspendedActivityAndTask suspendedActivityAndTask = new SuspendedActivityAndTask();
        suspendedActivityAndTask.setActivityId(activityId);
        suspendedActivityAndTask.setTaskId(taskId);
        suspendedActivityAndTask.setIncompletedSectionId(incompletedSectionId);
        suspendedActivityAndTask.setIncompletedItemGroupId(incompletedItemGroupId);
        suspendedActivityAndTask.setIncompletedItemId(incompletedItemId);
        return suspendedActivityAndTask;
    }

    public void removeActivityAsSuspended(ActivityTask activityTask, Task task) {
        SuspendedActivityAndTask suspendedActivityAndTask = getSuspendedActivityAndTask(
            activityTask.getId(), task.getId(), 0, 0, 0);
        delete(suspendedActivityAndTask);
    }

    public void removeIncompletedSectionItemGroupAndItem(long activityId, long taskId) {
        SuspendedActivityAndTask suspendedActivityAndTask = getSuspendedActivityAndTask(
            activityId, taskId, 0, 0, 0);
        // Updates with zero section, item group and item ids while keeping the given activity and
        // task ids.
        update(suspendedActivityAndTask);
    }

    public Set<Long> retrieveActivitiesTaskIdsByTask(Task task) {
        return suspendedActivityAndTaskDAO.retrieveActivitiesIdsByTask(task);
    }
}

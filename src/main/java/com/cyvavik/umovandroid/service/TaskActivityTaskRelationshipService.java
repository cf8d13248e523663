/*
 * Manages the records linking tasks to activity tasks, mostly by delegating to
 * TaskActivityTaskRelationshipDAO. On top of those queries it builds lists or sets of activity
 * ids, a single lookup by task and activity, and task-id moves when tasks are renumbered or
 * recreated. isThereSomeNotFinalizedActivityOnTask joins the relationships with
 * ActivityTaskService and runs validation expressions through the caller's TaskExecutionManager.
 * setSomeActivityTaskAsExecutedOnTask marks tasks in memory when the system parameters ask for an
 * execution indicator.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskActivityTaskRelationshipDAO;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskActivityTaskRelationshipService extends CrudService<TaskActivityTaskRelationship> {

    public final TaskActivityTaskRelationshipDAO taskActivityTaskRelationshipDAO;

    public TaskActivityTaskRelationshipService(Context context) {
        super(new TaskActivityTaskRelationshipDAO(context));
        this.taskActivityTaskRelationshipDAO = (TaskActivityTaskRelationshipDAO)getDAO();
    }

    /**
     * Keeps the input order and any duplicates; an empty input gives an empty list.
     */
    private List<Long> convertToActivitiesIdsList(List<TaskActivityTaskRelationship> taskRelationships) {
        List<Long> taskActivitiesIds = new ArrayList<Long>(taskRelationships.size());
        for (TaskActivityTaskRelationship task : taskRelationships)
            taskActivitiesIds.add(task.getActivityTaskId());

        return taskActivitiesIds;
    }

    /**
     * The set form drops duplicate activity ids; for example, two relationships to activity 7
     * yield {7}.
     */
    private Set<Long> convertToActivitiesIdsSet(List<TaskActivityTaskRelationship> taskRelationships) {
        Set<Long> taskActivitiesIds = new HashSet<Long>(taskRelationships.size());
        for (TaskActivityTaskRelationship task : taskRelationships)
            taskActivitiesIds.add(task.getActivityTaskId());

        return taskActivitiesIds;
    }

    /**
     * Applies each change with its own DAO call, in list order. An empty list does nothing.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChanges) {
        for (TaskIdChange itemTaskIdChange : taskIdChanges) {
            long currentTaskId = itemTaskIdChange.getCurrentId();
            long newTaskId = itemTaskIdChange.getNewId();

            taskActivityTaskRelationshipDAO.changeTaskId(currentTaskId, newTaskId);
        }
    }

    public DataResult<TaskActivityTaskRelationship> delete(Set<Long> activitiesIds) {
        return taskActivityTaskRelationshipDAO.delete(activitiesIds);
    }

    public DataResult<TaskActivityTaskRelationship> deleteByTaskId(long taskId) {
        return taskActivityTaskRelationshipDAO.deleteByTaskId(taskId);
    }

    public int getExecutedActivitiesCountOnTask(long taskId) {
        return taskActivityTaskRelationshipDAO.getExecutedActivitiesCountOnTask(taskId);
    }

    public int getNotFinalizedActivitiesCountOnTask(long taskId) {
        return taskActivityTaskRelationshipDAO.getNotFinalizedActivitiesCountOnTask(taskId);
    }

    public boolean isActivityAvailableToExecuteOnTask(ActivityTask activityTask, Task task){
        // Passes a fixed false as the third argument; what that flag restricts is decided inside
        // the DAO.
        return taskActivityTaskRelationshipDAO.isThereSomeRelationship(activityTask.getId(), task.getId(), false);
    }

    public boolean isActivityExecutedOnTask(ActivityTask activityTask, Task task) {
        // A missing relationship counts as not executed.
        TaskActivityTaskRelationship relationship = retrieveByTaskAndActivity(task, activityTask);
        if (relationship == null)
            return false;
        else
            return relationship.isExecuted();
    }

    public boolean isThereSomeExecutedActivity(long taskId) {
        return taskActivityTaskRelationshipDAO.isThereSomeExecutedActivity(taskId);
    }

    public boolean isThereSomeNotFinalizedActivityOnTask(Task task, TaskExecutionManager taskExecutionManager) {
        long taskId = task.getId();
        DataResult<TaskActivityTaskRelationship> result = taskActivityTaskRelationshipDAO.getNotFinalizedActivitiesOnTask(taskId);

        List<TaskActivityTaskRelationship> relationships = result.getQueryResult();
        // With no matching relationships this returns false without loading activities or running
        // expressions.
        if (relationships.size() > 0) {
            List<Long> taskActivitiesIds = new ArrayList<Long>();

            for (TaskActivityTaskRelationship taskRelationship : relationships)
                taskActivitiesIds.add(taskRelationship.getActivityTaskId());

            List<ActivityTask> tasks = (new ActivityTaskService(getContext())).retrieveByIds(taskActivitiesIds).getQueryResult();

            for (ActivityTask task2 : tasks) {
                // The current activity is set only for the expression run and cleared right after,
                // before any return, so the manager is not left pointing at this activity.
                taskExecutionManager.setCurrentActivityTaskForExpression(task2);
                ExpressionsFlow expressionsFlow = taskExecutionManager.getExpressionsController().executeShowActivitiesValidationExpressions(task2.getId(), taskExecutionManager);
                taskExecutionManager.setCurrentActivityTaskForExpression(null);

                // Returns true at the first activity whose expression flow is anything other than
                // 6. Returns false when every activity yields 6 or none is found.
                if (expressionsFlow.getFlow() != 6)
                    return true;
            }
        }

        return false;
    }

    public TaskActivityTaskRelationship retrieveByTaskAndActivity(Task task, ActivityTask activity) {
        DataResult<TaskActivityTaskRelationship> result = taskActivityTaskRelationshipDAO.retrieveByTaskIdAndActivityId(task.getId(), activity.getId());
        // Returns the first match when several exist, or null when none does.
        if (result.getQueryResult().size() > 0)
            return result.getQueryResult().get(0);
        else
            return null;
    }

    public DataResult<TaskActivityTaskRelationship> retrieveByTaskId(long taskId) {
        return taskActivityTaskRelationshipDAO.retrieveByTaskId(taskId);
    }

    public Set<Long> retrieveExecutedActivitiesIdsRelatedToTask(Task task) {
        DataResult<TaskActivityTaskRelationship> result = taskActivityTaskRelationshipDAO.retrieveExecutedByTaskId(task.getId());
        return convertToActivitiesIdsSet(result.getQueryResult());
    }

    public List<Long> retrieveNonFinalizedActivitiesIdsRelatedToTask(Task task) {
        // These ids keep the DAO order and duplicates, unlike the executed-ids set above.
        DataResult<TaskActivityTaskRelationship> result = retrieveNonFinalizedByTaskId(task.getId());
        return convertToActivitiesIdsList(result.getQueryResult());
    }

    public DataResult<TaskActivityTaskRelationship> retrieveNonFinalizedByTaskId(long taskId) {
        return taskActivityTaskRelationshipDAO.retrieveNonFinalizedByTaskId(taskId);
    }

    public DataResult<TaskActivityTaskRelationship> retrieveNotFinalizedAndNotExecutedByTaskIdRemovingRecordsWithActivitiesIdsOnList(long taskId, List<Long> activitiesIds) {
        return taskActivityTaskRelationshipDAO.retrieveNotFinalizedAndNotExecutedByTaskIdRemovingRecordsWithActivitiesIdsOnList(taskId, activitiesIds);
    }

    public List<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTask(Task task) {
        DataResult<TaskActivityTaskRelationship> result = taskActivityTaskRelationshipDAO.retrieveSomeExecutedActivityOnAnotherTask(task.getId());
        return result.getQueryResult();
    }

    /**
     * Same as the previous query, but it also passes the task's activity type id.
     */
    public List<TaskActivityTaskRelationship> retrieveSomeExecutedActivityOnAnotherTaskByActivityType(Task task) {
        DataResult<TaskActivityTaskRelationship> result = taskActivityTaskRelationshipDAO.retrieveSomeExecutedActivityOnAnotherTaskByActivityType(task.getId(), task.getActivityTypeId());
        return result.getQueryResult();
    }

    public void setSomeActivityTaskAsExecutedOnTask(List<Task> tasks, List<TaskActivityTaskRelationship> taskActivities) {
        // Does nothing unless the system parameters enable the alert icon for tasks with some
        // execution.
        boolean showExecutionIndicator = (new SystemParametersService(getContext())).getSystemParameters().isShowAlertIconOnTaskWithSomeExecution();
        if (showExecutionIndicator) {
            // A null list means all relationships are loaded; an empty list passed in marks
            // nothing.
            if (taskActivities == null)
                taskActivities = retrieveAll().getQueryResult();

            // Each task is checked against every relationship, so the cost grows as tasks times
            // relationships. The inner break stops at the first executed match. Flags only ever go
            // to true, so a task already marked stays marked.
            for (Task taskItem : tasks) {
                for (TaskActivityTaskRelationship taskActivityItem : taskActivities) {
                    if (taskActivityItem.getTaskId() == taskItem.getId()) {
                        if (taskActivityItem.isExecuted()) {
                            taskItem.setHasSomeActivityTaskExecuted(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    public boolean taskHasSomeExecution(long taskId) {
        return taskActivityTaskRelationshipDAO.taskHasSomeExecution(taskId);
    }

    public void transferRelationshipsToRecreatedTask(Task taskToTransferRelationships, Task recreatedTask) {
        long currentTaskId = taskToTransferRelationships.getId();
        long newTaskId = recreatedTask.getId();

        // Moves the relationships keyed by the old task id to the recreated task's id, passing
        // false for both flag arguments.
        taskActivityTaskRelationshipDAO.updateTaskIdAndFlagsByTaskId(currentTaskId, newTaskId, false, false);
    }

    public void updateByTaskIdAndActivityTaskId(TaskActivityTaskRelationship taskActivityTaskRelationship) {
        taskActivityTaskRelationshipDAO.updateByTaskIdAndActivityTaskId(taskActivityTaskRelationship);
    }

    public DataResult<TaskActivityTaskRelationship> updateToExecuted(long taskId, long activityTaskId, boolean mustFinalize) {
        return taskActivityTaskRelationshipDAO.updateToExecuted(taskId, activityTaskId, mustFinalize);
    }

    public DataResult<TaskActivityTaskRelationship> updateToExecutedAndFinalized(long taskId, long activityTaskId, boolean mustFinalize) {
        return taskActivityTaskRelationshipDAO.updateToExecutedAndFinalized(taskId, activityTaskId, mustFinalize);
    }
}

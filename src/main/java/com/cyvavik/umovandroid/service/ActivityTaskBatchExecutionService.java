/*
 * Decides whether a task's grouping triggers batch execution and builds the list of same-grouping
 * tasks that pass the show-tasks-on-same-grouping validation expressions. getTasksWithSameGrouping
 * checks the current task first, then each sibling task it retrieves. Before every evaluation the
 * task under test is placed in the TaskExecutionManager singleton slot, and the slot is cleared
 * right after, so each expression run sees exactly one task. A location looked up by central id is
 * attached to each task before it is evaluated.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskBatchExecutionService {

    public final Context context;

    public ActivityTaskBatchExecutionService(Context context) {
        this.context = context;
    }

    /**
     * Runs the same evaluation as the loop below, but for the current task alone; any flow code
     * other than 10 counts as approval.
     */
    private boolean currentTaskIsApprovedByExpressions(Task currentTask, TaskExecutionManager taskExecutionManager, long activityTaskId) {
        taskExecutionManager.setCurrentTaskOnSameGroupingForExpression(currentTask);
        ExpressionsFlow flow = taskExecutionManager.getExpressionsController().executeShowTasksOnSameGroupingValidationExpressions(activityTaskId, taskExecutionManager);
        // Cleared so the slot stops pointing at this task once its evaluation is over.
        taskExecutionManager.setCurrentTaskOnSameGroupingForExpression(null);

        return flow.getFlow() != 10;
    }

    public List<Task> getTasksWithSameGrouping(Task currentTask, long activityTaskId) {
        List<Task> tasksWithSameGrouping = new ArrayList<Task>();
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        LocationService locationService = new LocationService(this.context);

        currentTask.setLocation(locationService.retrieveByCentralId(currentTask.getLocationId()).getFirstElementFromQueryResult());
        // If the current task is rejected, an empty list is returned and no sibling tasks are
        // queried at all.
        if (!currentTaskIsApprovedByExpressions(currentTask, taskExecutionManager, activityTaskId)) {
            return tasksWithSameGrouping;
        }

        TaskService taskService = new TaskService(this.context);
        DataResult<Task> tasksWithSameGroupingResult = taskService.retrieveTasksWithSameGrouping(currentTask.getId(), currentTask.getGrouping(), activityTaskId);
        List<Task> tasksWithSameGroupingList = tasksWithSameGroupingResult.getQueryResult();
        // An empty query result skips the loop and returns the empty list.
        if (tasksWithSameGroupingList.size() > 0) {

            for (Task taskWithSameGrouping : tasksWithSameGroupingList) {
                Location taskLocation = locationService.retrieveByCentralId(taskWithSameGrouping.getLocationId()).getFirstElementFromQueryResult();
                taskWithSameGrouping.setLocation(taskLocation);
                taskExecutionManager.setCurrentTaskOnSameGroupingForExpression(taskWithSameGrouping);

                ExpressionsFlow flow = taskExecutionManager.getExpressionsController().executeShowTasksOnSameGroupingValidationExpressions(activityTaskId, taskExecutionManager);
                taskExecutionManager.setCurrentTaskOnSameGroupingForExpression(null);

                // Same acceptance rule as for the current task: only tasks whose flow code is not
                // 10 are kept, and they stay in query order.
                if (flow.getFlow() != 10) {
                    tasksWithSameGrouping.add(taskWithSameGrouping);
                }

            }
        }

        return tasksWithSameGrouping;
    }

    /**
     * True only with a non-empty grouping and batch execution type 1 or 2; for example, type 1
     * loads the tasks but shows no message under the method below.
     */
    public boolean mustLoadTasksForBatchExecution(Task currentTask, ActivityTask activityTask) {
        return !TextUtils.isEmpty(currentTask.getGrouping())
                && (activityTask.getBatchExecutionType() == 2
                || activityTask.getBatchExecutionType() == 1);
    }

    /**
     * Narrower than the loading check: only type 2 with a non-empty grouping qualifies.
     */
    public boolean mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(Task currentTask, ActivityTask activityTask) {
        return !TextUtils.isEmpty(currentTask.getGrouping())
                && (activityTask.getBatchExecutionType() == 2);
    }

}

/*
 * Records cycle-execution historical entries for task and activity pairs whose task-activity
 * relationship is flagged as having a cycle. It handles either one finished activity or a batch of
 * copied activity historicals. Both paths do nothing when the feature toggle disables cycle
 * calculation by mobile. The toggle is read once in the constructor, so a change made later is not
 * seen by an existing instance. Each entry carries the agent's central client id, the task id, the
 * activity id and the activity historical id, and is persisted through the inherited create.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityTaskCycleExecutionHistoricalDAO;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.List;

public class ActivityTaskCycleExecutionHistoricalService extends CrudService<ActivityTaskCycleExecutionHistorical> {

    public final ActivityTaskCycleExecutionHistoricalDAO dao;
    public final FeatureToggle featureToggle;

    public ActivityTaskCycleExecutionHistoricalService(Context context) {
        super(new ActivityTaskCycleExecutionHistoricalDAO(context));
        dao = (ActivityTaskCycleExecutionHistoricalDAO) getDAO();
        // Must come after the super call, because the context used here comes from the base class.
        featureToggle = new FeatureToggleService(this.getContext()).getFeatureToggle();
    }

    /**
     * Builds throwaway Task and ActivityTask objects that hold only the ids from the historical,
     * which is enough for the relationship lookup; a missing relationship counts as no cycle.
     */
    private boolean hasCycleOnTaskActivityTaskRelationship(TaskActivityTaskRelationshipService taskActivityTaskRelationshipService, ActivityHistorical activitytHistorical) {
        Task taskRelationWithActivityHistorical = new Task();
        taskRelationWithActivityHistorical.setId(activitytHistorical.getTaskId());

        ActivityTask activityTaskRelationWithActivityHistorical = new ActivityTask();
        activityTaskRelationWithActivityHistorical.setId(activitytHistorical.getActivityId());

        TaskActivityTaskRelationship relationship = taskActivityTaskRelationshipService.retrieveByTaskAndActivity(taskRelationWithActivityHistorical, activityTaskRelationWithActivityHistorical);

        boolean hasCycle = relationship != null && relationship.isHasCycle();

        return hasCycle;
    }

    public void copyTasksBatchExecution(List<ActivityHistorical> copiedActivitiesHistoricals, TaskActivityTaskRelationshipService taskActivityTaskRelationshipService, Agent agent) {
        if (featureToggle.isDisableCycleCalculationByMobile()) {
            return;
        }

        // Each historical is checked on its own; one without a cycle relationship is skipped and
        // does not stop the loop.
        for (ActivityHistorical copiedActivityHistorical : copiedActivitiesHistoricals) {
            if (hasCycleOnTaskActivityTaskRelationship(taskActivityTaskRelationshipService, copiedActivityHistorical)) {
                ActivityTaskCycleExecutionHistorical activityTaskCycleExecutionHistorical = new ActivityTaskCycleExecutionHistorical();
                activityTaskCycleExecutionHistorical.setClientId(agent.getCentralClientId());
                activityTaskCycleExecutionHistorical.setTaskId(copiedActivityHistorical.getTaskId());
                activityTaskCycleExecutionHistorical.setActivityId(copiedActivityHistorical.getActivityId());
                activityTaskCycleExecutionHistorical.setActivityHistoricalId(copiedActivityHistorical.getId());
                create(activityTaskCycleExecutionHistorical);
            }
        }
    }

    public void createActivityTaskCycleHistorical(TaskActivityTaskRelationshipService taskActivityTaskRelationshipService, Task task, ActivityTask activityTask, ActivityHistorical activitytHistorical, Agent agent) {
        if (featureToggle.isDisableCycleCalculationByMobile()) {
            return;
        }

        // Unlike the batch path, the lookup uses the task and activity objects passed in directly;
        // a null relationship or a missing cycle flag means nothing is created.
        TaskActivityTaskRelationship taskActivityTaskRelationship = taskActivityTaskRelationshipService.retrieveByTaskAndActivity(task, activityTask);
        if (taskActivityTaskRelationship != null && taskActivityTaskRelationship.isHasCycle()) {
            ActivityTaskCycleExecutionHistorical activityTaskCycleExecutionHistorical = new ActivityTaskCycleExecutionHistorical();
            activityTaskCycleExecutionHistorical.setClientId(agent.getCentralClientId());
            activityTaskCycleExecutionHistorical.setTaskId(task.getId());
            activityTaskCycleExecutionHistorical.setActivityId(activityTask.getId());
            activityTaskCycleExecutionHistorical.setActivityHistoricalId(activitytHistorical.getId());
            create(activityTaskCycleExecutionHistorical);
        }
    }

    /**
     * Reads and deletes here are keyed by the activity historical id stored in each entry.
     */
    public DataResult<ActivityTaskCycleExecutionHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return this.dao.retrieveByActivityHistorical(activityHistoricalId);
    }

    public DataResult<ActivityTaskCycleExecutionHistorical> deleteByActivityHistorical(long historicalActivityId) {
        return this.dao.deleteByActivityHistorical(historicalActivityId);
    }

}

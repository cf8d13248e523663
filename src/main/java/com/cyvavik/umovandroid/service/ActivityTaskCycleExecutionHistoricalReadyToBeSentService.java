/*
 * Maintains cycle-execution historical records that are waiting to be sent, mainly by rewriting
 * their task ids when tasks receive new ids. Retrieval and deletion pass straight through to its
 * DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.List;

public class ActivityTaskCycleExecutionHistoricalReadyToBeSentService extends CrudService<ActivityTaskCycleExecutionHistorical> {

    public final ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO dao;

    public ActivityTaskCycleExecutionHistoricalReadyToBeSentService(Context context) {
        super(new ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO(context));
        // Keeps a typed reference to the same DAO that was handed to the base class, so the
        // DAO-specific queries below can be called.
        dao = (ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO) getDAO();
    }

    public void changeTaskIds(List<TaskIdChange> changedTasksIds) {

        ActivityTaskCycleExecutionHistoricalReadyToBeSentDAO activityTaskCycleExecutionHistoricalDAO = this.dao;
        DataResult<ActivityTaskCycleExecutionHistorical> result = activityTaskCycleExecutionHistoricalDAO.retrieveDuplicatedTaskWithoutCentralIdYet();

        List<ActivityTaskCycleExecutionHistorical> activityTaskCycleExecutionHistoricals = result.getQueryResult();

        // When no pending record exists, no update is issued.
        if (activityTaskCycleExecutionHistoricals.size() > 0) {
            for (TaskIdChange taskIdChange : changedTasksIds) {
                for (ActivityTaskCycleExecutionHistorical activityTaskCycleExecutionHistorical : activityTaskCycleExecutionHistoricals) {
                    // Matching uses the task ids as they were loaded, and the in-memory records
                    // are not changed. So a new id that equals a later change's current id does
                    // not make that later change match. Each matching record issues its own update
                    // call, which receives only the two ids, so several records with one task id
                    // lead to repeated calls.
                    if (activityTaskCycleExecutionHistorical.getTaskId() == taskIdChange.getCurrentId()) {
                        activityTaskCycleExecutionHistoricalDAO.updateTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
                    }
                }
            }
        }
    }

    public DataResult<ActivityTaskCycleExecutionHistorical> retrieveWithTaskWithCentralId() {
        return this.dao.retrieveWithTaskWithCentralId();
    }

    public DataResult<ActivityTaskCycleExecutionHistorical> deleteByTaskAndActivityTask(long taskId, long activityTaskId) {
        return this.dao.deleteByTaskAndActivityTask(taskId, activityTaskId);
    }
}

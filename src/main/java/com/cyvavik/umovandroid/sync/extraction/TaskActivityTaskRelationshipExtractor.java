/*
 * Turns each record into a task-activity relationship and writes it keyed by task id and activity
 * id. A pair with no stored row is created. An existing pair is updated through those two ids,
 * keeping the flags the record does not carry.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;

/**
 * The activities offered on a task (ExtractionManager.KEY_TASK_ACTIVITY_TASK): id, task id,
 * activity id, mandatory on the task, keep on mobile, has cycle. A pair already stored keeps its
 * executed and finalized flags.
 */
public class TaskActivityTaskRelationshipExtractor extends EntityExtractor {

    private final TaskActivityTaskRelationshipService service;

    public TaskActivityTaskRelationshipExtractor(Context context) {
        service = new TaskActivityTaskRelationshipService(context);
    }

    @Override
    public CrudService getService() {
        return service;
    }

    @Override
    public void extractRecord(RecordData record) {
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        // Values are read by position, so these calls must follow the record layout: id, task id,
        // activity id, then the three 1/0 flags.
        relationship.setId(record.getNextLong());
        relationship.setTaskId(record.getNextLong());
        relationship.setActivityTaskId(record.getNextLong());
        relationship.setMandatoryActivityTaskOnTaskRelationship(record.getNextBooleanAs1Or0());
        relationship.setActivityTaskKeepOnMobile(record.getNextBooleanAs1Or0());
        relationship.setHasCycle(record.getNextBooleanAs1Or0());

        // These objects carry only their ids, which is all the lookup by task and activity needs.
        Task task = new Task();
        task.setId(relationship.getTaskId());
        ActivityTask activityTask = new ActivityTask();
        activityTask.setId(relationship.getActivityTaskId());
        TaskActivityTaskRelationship stored = service.retrieveByTaskAndActivity(task, activityTask);
        if (stored == null) {
            service.create(relationship);
        } else {
            // The record has no executed or finalized values, so they are copied from the stored
            // row. Without this, the update would replace them with whatever a new relationship
            // holds.
            relationship.setExecuted(stored.isExecuted());
            relationship.setFinalized(stored.isFinalized());
            service.updateByTaskIdAndActivityTaskId(relationship);
        }
    }
}

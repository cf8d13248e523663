/*
 * Uses the id of the task now being executed, taken from the task execution manager, as the record
 * id.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class TaskListDataSource extends DefaultEntitiesListDataSource {
    public TaskListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    public long getRecordId(){
        return this.getTaskExecutionManager().getCurrentTask().getId();
    }
}

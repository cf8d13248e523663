/*
 * Looks up the record id of the pairing between the current task and the current item, using the
 * task-item service on each call.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.TaskItemService;

public class TaskItemListDataSource extends DefaultEntitiesListDataSource {

    /**
     * This initializer runs after the superclass constructor returns, so getContext() sees the
     * given context.
     */
    public final TaskItemService taskItemService = new TaskItemService(getContext());

    public TaskItemListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    public long getRecordId(){
        long taskId = this.getTaskExecutionManager().getCurrentTask().getId();
        long itemId = this.getTaskExecutionManager().getCurrentItem().getId();

        return taskItemService.getIdByTaskAndItem(taskId, itemId);
    }

}

/*
 * Uses the central id of the current task's location as the record id, read from the task
 * execution manager on each call.
 */
package com.cyvavik.umovandroid.listdatasource;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class LocationListDataSource extends DefaultEntitiesListDataSource {
    public LocationListDataSource(Context context, TaskExecutionManager taskExecutionManager) {
        super(context, taskExecutionManager);
    }

    @Override
    public long getRecordId(){
        return this.getTaskExecutionManager().getCurrentTask().getLocation().getCentralId();
    }

}

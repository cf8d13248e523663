/*
 * Executes a task for an activity the user has already chosen. The parent's three-argument
 * constructor binds the availability constraint to that activity. Both overridden paths, the
 * forward single-activity path and the activity list in either flow, open the chosen activity
 * instead of the first one or a list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ActionExecuteTaskFromSelectedActivityTask extends ActionExecuteTask {

    private final ActivityTask activityTask;

    public ActionExecuteTaskFromSelectedActivityTask(Activity activity, int flow, ActivityTask activityTask) {
        super(activity, flow, activityTask);
        this.activityTask = activityTask;
    }

    @Override
    public void forwardFlowWithOnlyOneActivityTask(List<ActivityTask> activities) {
        executeActivityTask();
    }

    @Override
    public void generalFlowWithManyActivitiesTask(DataResult<ActivityTask> activitiesResult) {
        executeActivityTask();
    }

    private void executeActivityTask() {
        ActionSelectActivityTask actionSelectActivityTask = new ActionSelectActivityTask(getActivity(), activityTask);
        executeProxyAction(actionSelectActivityTask);
    }

}

/*
 * Fills a task fragment with tasks grouped by activity type, clearing its search first when the
 * tab switch calls for it. Tasks are loaded only when the shared task execution state holds none.
 * The fragment gets the map on the calling thread and is told to show it on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AsyncHelper;

import java.util.HashMap;
import java.util.List;

public class ActionLoadTasksOnTaskFragment extends LinkedAction {

    private final ITaskFragmentBehavior taskFragmentBehavior;
    private final ActivityType activityType;
    private final TaskService taskService;

    public ActionLoadTasksOnTaskFragment(Activity activity, ITaskFragmentBehavior taskFragmentBehavior, ActivityType activityType) {
        super(activity);
        this.taskFragmentBehavior = taskFragmentBehavior;
        this.activityType = activityType;
        taskService = new TaskService(getActivity());
    }

    private void closeAndClearMaterialDesignSearchLayout() {
        getActivity().runOnUiThread(taskFragmentBehavior::closeAndClearSearch);
    }

    private void loadTasksOnFragment(HashMap<Long, List<Task>> tasks){
        taskFragmentBehavior.setTasksByActivityType(tasks);
        getActivity().runOnUiThread(taskFragmentBehavior::showTasks);
    }

    @Override
    public void doAction() {

        // The decision compares the activity type currently held in the shared state with the one
        // this action was built for.
        final boolean mustClearFilterWhenTabsChange = TaskExecutionManager.clearSearchWhenChangeActivityType(TaskExecutionManager.getInstance().getCurrentActivityType(), activityType);
        if (mustClearFilterWhenTabsChange) {
            closeAndClearMaterialDesignSearchLayout();
        }

        HashMap<Long, List<Task>> tasks = TaskExecutionManager.getInstance().getTasksByActivityType();
        // An empty map is treated like a missing one, so a load is tried again each time no tasks
        // are held.
        if (tasks == null || tasks.size() == 0) {
            AsyncHelper.runAndWait(taskService::loadTasks);
        }

        // The map is read again from the shared state rather than reusing the local variable, so
        // tasks loaded just above are picked up.
        loadTasksOnFragment(TaskExecutionManager.getInstance().getTasksByActivityType());
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

}

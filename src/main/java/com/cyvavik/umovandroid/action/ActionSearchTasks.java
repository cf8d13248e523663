/*
 * Searches tasks by a query string within the fragment's activity type and hands the results to
 * the TaskFragment. It first stores the basic search fields, sets the manager's show-tasks mode to
 * 1, then calls TaskService.searchTasks. A non-empty result is wrapped in a map under key 0. An
 * empty or null result leaves the map null, and the fragment receives that null before showTasks
 * runs on the UI thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.SearchTaskAndLocationFieldsService;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.HashMap;
import java.util.List;

public class ActionSearchTasks extends LinkedAction {

    private final String queryValue;
    private final TaskFragment taskFragment;
    private final TaskService taskService;
    private HashMap<Long, List<Task>> tasksByActivityType;

    public ActionSearchTasks(Activity activity, TaskFragment taskFragment, String queryValue) {
        super(activity);
        this.taskFragment = taskFragment;
        this.queryValue = queryValue;
        this.taskService = new TaskService(getActivity());
    }

    @Override
    public void doAction() {
        new SearchTaskAndLocationFieldsService(getActivity()).storeBasicFields();

        TaskExecutionManager.setModeShowTasks(1);

        List<Task> tasks = taskService.searchTasks(queryValue, this.taskFragment.getActivityType());

        if (tasks != null && tasks.size() > 0) {
            tasksByActivityType = new HashMap<>();
            tasksByActivityType.put(0L, tasks);
        }

        loadResultFromTaskSearch();
    }

    /**
     * The map is handed over on the action's own thread; only showTasks is posted to the UI
     * thread.
     */
    private void loadResultFromTaskSearch() {
        this.taskFragment.setTasksByActivityType(tasksByActivityType);
        getActivity().runOnUiThread(this.taskFragment::showTasks);
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}

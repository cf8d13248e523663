package com.cyvavik.umovandroid.fragment;

import com.cyvavik.umovandroid.model.Task;

import java.util.HashMap;
import java.util.List;

/**
 * What the task-loading action and the task runnables ask of a task list fragment.
 */
public interface ITaskFragmentBehavior {

    void setTasksByActivityType(HashMap<Long, List<Task>> tasksByActivityType);

    void showTasks();

    void closeAndClearSearch();

}

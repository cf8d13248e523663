/*
 * Stores the task list's selected position as a single int in a private SharedPreferences file
 * named by TASK_LIST_STATE. Each call fetches the preferences from the context, so separate
 * instances read and write the same stored value. The getter returns 0 when nothing is stored,
 * including after removeTaskListState.
 */
package com.cyvavik.umovandroid.view.larepublica.expanableTaskSection;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskListState
{
    private final Context context;

    private static final String TASK_LIST_STATE = "taskListState";
    private static final String TASK_LIST_GLOBAL_SELECTED_POSITION = "taskListGlobalSelectedPosition";

    public TaskListState(Context context)
    {
        this.context = context;
    }

    private SharedPreferences getSharedPreferences()
    {
        return context.getSharedPreferences(TASK_LIST_STATE, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor()
    {
        SharedPreferences sharedPreferences = getSharedPreferences();

        return sharedPreferences.edit();
    }

    public int getTaskListGlobalSelectedPosition()
    {
        return getSharedPreferences().getInt(TASK_LIST_GLOBAL_SELECTED_POSITION, 0);
    }

    public void setTaskListGlobalSelectedPosition(int taskListGlobalSelectedPosition)
    {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(TASK_LIST_GLOBAL_SELECTED_POSITION, taskListGlobalSelectedPosition);
        // apply saves the value in memory at once and writes to disk in the background, so a
        // following read on this process sees the new value.
        editor.apply();
    }

    public void removeTaskListState()
    {
        SharedPreferences.Editor editor = getEditor();
        // clear removes every key in this preferences file, not only the selected position.
        editor.clear();
        editor.apply();
    }
}

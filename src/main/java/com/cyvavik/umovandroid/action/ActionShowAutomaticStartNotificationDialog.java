package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Tells the user that a task must start now and, once the message is closed, starts it. Its
 * automatic start is turned off, so the message is not shown again for it.
 */
public class ActionShowAutomaticStartNotificationDialog extends LinkedAction {

    private final long taskId;
    private final TaskService taskService;

    public ActionShowAutomaticStartNotificationDialog(Activity activity, long taskId) {
        super(activity, true);
        this.taskId = taskId;
        this.taskService = new TaskService(activity);
    }

    @Override
    public void doAction() {
        final Task task = taskService.retrieveById(taskId);
        // The task may be gone since the list was loaded.
        if (task == null) {
            return;
        }

        getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.message"), task.getDescription(),
                ActionMessageType.SIMPLE, dismissed -> {
                    taskService.turnOffTaskAutomaticStart(taskId);
                    getResult().setNextAction(new ActionSelectTask(getActivity(), task, false, false));
                }));
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}

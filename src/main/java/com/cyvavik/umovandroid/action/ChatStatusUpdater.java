/*
 * A Runnable that refreshes one task's chat message status on the ActivityTasks list by its task
 * token, passing false. ActionOpenChat posts it to the main looper.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

public final class ChatStatusUpdater implements Runnable {
    public final ActivityTasks tasks;
    public final Task task;

    public ChatStatusUpdater(ActivityTasks activityTasks, Task task) {
        this.tasks = activityTasks;
        this.task = task;
    }

    @Override
    public final void run() {
        tasks.updateChatMessageStatusTaskList(this.task.getTaskToken(), false);
    }
}

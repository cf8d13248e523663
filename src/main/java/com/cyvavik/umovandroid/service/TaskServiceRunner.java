/*
 * A Runnable whose only job, when run, is to return to the task list through
 * TaskService.backToTasksList.
 */
package com.cyvavik.umovandroid.service;

public final class TaskServiceRunner implements Runnable {
    @Override
    public final void run() {
        TaskService.backToTasksList();
    }
}

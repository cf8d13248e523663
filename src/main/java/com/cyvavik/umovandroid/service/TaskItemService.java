/*
 * Thin service over TaskItemDAO: CRUD comes from CrudService, and the extra lookups by task and
 * item are passed straight to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskItemDAO;
import com.cyvavik.umovandroid.model.TaskItem;

import java.util.HashSet;

public class TaskItemService extends CrudService<TaskItem> {
    /**
     * The same DAO instance handed to the superclass, cast once so the DAO-specific queries can be
     * called.
     */
    public final TaskItemDAO taskItemDao;

    public TaskItemService(Context context) {
        super(new TaskItemDAO(context));
        taskItemDao = (TaskItemDAO) getDAO();

    }

    public long getIdByTaskAndItem(long taskId, long itemId) {
        return taskItemDao.getIdByTaskAndItem(taskId, itemId);
    }

    public boolean hasItemsOnTask(long taskId) {
        return taskItemDao.hasItemsOnTask(taskId);
    }

    /**
     * Collects the values of the "id" column into a set, so duplicate values appear once.
     */
    public HashSet<Long> retrieveAllIds() {
        return taskItemDao.retrieveAllIds("id");
    }

}

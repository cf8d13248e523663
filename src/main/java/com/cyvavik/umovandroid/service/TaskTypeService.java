/*
 * Thin service over TaskTypeDAO: CRUD comes from CrudService, and the id listing, the
 * creatable-type query and the lookup by id go directly to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskTypeDAO;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.HashSet;
import java.util.List;

public class TaskTypeService extends CrudService<TaskType> {
    public final TaskTypeDAO taskTypeDao;

    public TaskTypeService(Context context) {
        super(new TaskTypeDAO(context));
        // Holds the DAO passed to the superclass, cast so its type-specific queries are reachable.
        taskTypeDao = (TaskTypeDAO) getDAO();
    }

    public HashSet<Long> retrieveAllIds() {
        // Reads the "centralId" column rather than "id", so these ids are not the same values
        // TaskItemService returns.
        return taskTypeDao.retrieveAllIds("centralId");
    }

    public List<TaskType> retrieveCanCreateTask() {
        return taskTypeDao.retrieveCanCreateTask();
    }

    /**
     * Bypasses the inherited implementation and uses the DAO's own retrieveById.
     */
    @Override
    public TaskType retrieveById(long modelId) {
        return taskTypeDao.retrieveById(modelId);
    }
}

/*
 * Runs the generic CRUD service over Long values on a TaskConferenceDAO, and keeps that DAO typed
 * for direct calls.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskConferenceDAO;

public class TaskConferenceService extends CrudService<Long> {
    public final TaskConferenceDAO taskConferenceDAO;

    public TaskConferenceService(Context context) {
        super(new TaskConferenceDAO(context));
        taskConferenceDAO = (TaskConferenceDAO) getDAO();
    }
}

package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.DeletedTaskDAO;
import com.cyvavik.umovandroid.model.DeletedTask;

/**
 * Tasks that were finalized here and must be deleted once the next sync has sent them.
 */
public class DeletedTaskService extends CrudService<DeletedTask> {
    public DeletedTaskService(Context context) {
        super(new DeletedTaskDAO(context));
    }
}

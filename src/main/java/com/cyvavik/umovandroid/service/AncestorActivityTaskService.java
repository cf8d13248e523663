/*
 * Reads and deletes the ancestor links of activity tasks through the DAO handed to CrudService. It
 * also turns the links of type OBSTRUCT_EXECUTION for one task into a plain list of the ancestor
 * task ids. Updates are refused.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.AncestorActivityTaskDAO;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.AncestorActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.type.AncestorActivityTaskType;

import java.util.ArrayList;
import java.util.List;

public class AncestorActivityTaskService extends CrudService<AncestorActivityTask> {

    public AncestorActivityTaskService(Context context) {

        super(new AncestorActivityTaskDAO(context));
    }

    /**
     * Casts getDAO() back to AncestorActivityTaskDAO, which matches the DAO the constructor passes
     * to the superclass. retrieveByActivityTaskIdAndType relies on the same cast.
     */
    public DataResult<AncestorActivityTask> deleteByActivityTaskId(long activityTaskId) {

        return ((AncestorActivityTaskDAO) getDAO()).deleteByActivityTaskId(activityTaskId);
    }

    public DataResult<AncestorActivityTask> retrieveByActivityTaskIdAndType(long activityTaskId, AncestorActivityTaskType ancestorActivityTaskType) {

        return ((AncestorActivityTaskDAO) getDAO()).retrieveByActivityTaskIdAndType(activityTaskId, ancestorActivityTaskType);
    }

    /**
     * Any update call throws a RuntimeException instead of reaching the DAO.
     */
    @Override
    public DataResult<AncestorActivityTask> update(AncestorActivityTask model) {

        throw new RuntimeException("method not allowed");
    }

    /**
     * Keeps the ancestor ids in the order the query returns them. An empty result gives an empty
     * list, and duplicate links give duplicate ids.
     */
    public List<Long> retrieveObstructiveActivitiesIds(ActivityTask activityTask) {

        DataResult<AncestorActivityTask> result = retrieveByActivityTaskIdAndType(activityTask.getId(), AncestorActivityTaskType.OBSTRUCT_EXECUTION);
        List<AncestorActivityTask> listResult = result.getQueryResult();

        List<Long> obstructiveActivityIds = new ArrayList<>();
        for (AncestorActivityTask ancestorActivityTask: listResult) {

            obstructiveActivityIds.add(ancestorActivityTask.getAncestorActivityTaskId());
        }

        return obstructiveActivityIds;
    }
}

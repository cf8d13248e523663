/*
 * Loads activity-location mix rows through its own DAO, adding two lookups beyond the inherited
 * CRUD operations: every id, and rows by activity task and location.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityLocationMixDAO;
import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.HashSet;

public class ActivityLocationMixService extends CrudService<ActivityLocationMix> {


    public final ActivityLocationMixDAO activityLocationMixDao;

    public ActivityLocationMixService(Context context) {
        super(new ActivityLocationMixDAO(context));
        activityLocationMixDao = (ActivityLocationMixDAO) getDAO();
    }

    /**
     * Asks the DAO for the "id" column. The result is a set, so repeated ids collapse into one
     * entry.
     */
    public HashSet<Long> retrieveAllIds(){

        return activityLocationMixDao.retrieveAllIds("id");

    }

    public DataResult<ActivityLocationMix> retrieveByActivityTaskIdAndLocationId(long activityTaskId, long locationId) {

        return activityLocationMixDao.retrieveByActivityTaskIdAndLocationId(activityTaskId, locationId);
    }
}

/*
 * Stores ActivityLocationMix rows, each linking an activity task id and a location id to a mix id,
 * in the ACTIVITYLOCATIONMIX table through the generic DAO base. The only custom query finds rows
 * by the pair of activity task and location.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityLocationMix;
import com.cyvavik.umovandroid.model.DataResult;

public class ActivityLocationMixDAO extends DAO<ActivityLocationMix> {

    public ActivityLocationMixDAO(Context context) {

        super("ACTIVITYLOCATIONMIX", context);
    }

    public DataResult<ActivityLocationMix> retrieveByActivityTaskIdAndLocationId(long activityTaskId, long locationId) {

        // Both ids must match. The result can hold zero, one or several rows, since nothing here
        // limits the count.
        Criteria criteria = new Criteria("activityTaskId", activityTaskId).and("locationId", locationId);

        return retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ActivityLocationMix entity) {

        return new Criteria("id", entity.getId());
    }

    @Override
    public ActivityLocationMix readFromCursor(Cursor cursor) {

        ActivityLocationMix activityLocationMix = new ActivityLocationMix();

        activityLocationMix.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        activityLocationMix.setActivityTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("activityTaskId")));
        activityLocationMix.setLocationId(cursor.getLong(cursor.getColumnIndexOrThrow("locationId")));
        activityLocationMix.setMixId(cursor.getLong(cursor.getColumnIndexOrThrow("mixId")));

        return activityLocationMix;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityLocationMix activityLocationMix, ContentValues values) {

        // A zero id is left out of the values, so only entities with a non-zero id write the id
        // column.
        if (activityLocationMix.getId() != 0) {
            values.put("id", activityLocationMix.getId());
        }

        values.put("activityTaskId", activityLocationMix.getActivityTaskId());
        values.put("locationId", activityLocationMix.getLocationId());
        values.put("mixId", activityLocationMix.getMixId());
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[] {"id"};
    }
}

/*
 * Stores links from an activity task to its ancestor activity tasks in ANCESTORACTIVITYTASK, each
 * tagged with a type stored as an identifier. Rows have no id of their own: the pair of
 * activityTaskId and ancestorActivityTaskId identifies one. Lookups and deletes select by
 * activityTaskId.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.AncestorActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.type.AncestorActivityTaskType;

public class AncestorActivityTaskDAO extends DAO<AncestorActivityTask> {

    public AncestorActivityTaskDAO(Context context) {
        super("ANCESTORACTIVITYTASK", context);
    }

    /**
     * Removes every link of the given activity task, whatever its ancestor or type.
     */
    public DataResult<AncestorActivityTask> deleteByActivityTaskId(long activityTaskId) {
        Criteria criteria = new Criteria("activityTaskId", activityTaskId);
        return delete(criteria);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Results come grouped by activity task, then ordered by ancestor id.
        return new String[]{"activityTaskId", "ancestorActivityTaskId"};
    }

    public DataResult<AncestorActivityTask> retrieveByActivityTaskIdAndType(long activityTaskId, AncestorActivityTaskType type) {
        Criteria criteria = new Criteria("activityTaskId", activityTaskId)
                .and("type", type.getIdentifier());

        return retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(AncestorActivityTask model) {
        // Type is not part of the key, so two links that differ only in type compare as the same
        // row.
        Criteria criteria = new Criteria("activityTaskId", model.getActivityTaskId())
                .and("ancestorActivityTaskId", model.getAncestorActivityTaskId());

        return criteria;
    }

    @Override
    public AncestorActivityTask readFromCursor(Cursor cursor) {
        AncestorActivityTask ancestorActivityTask = new AncestorActivityTask();

        ancestorActivityTask.setActivityTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("activityTaskId")));
        ancestorActivityTask.setAncestorActivityTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("ancestorActivityTaskId")));
        // The stored integer is turned back into an AncestorActivityTaskType, the inverse of
        // getIdentifier on write.
        ancestorActivityTask.setType(AncestorActivityTaskType.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("type"))));

        return ancestorActivityTask;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(AncestorActivityTask model, ContentValues values) {
        values.put("activityTaskId", model.getActivityTaskId());
        values.put("ancestorActivityTaskId", model.getAncestorActivityTaskId());
        // getType must be non-null, since getIdentifier is called on it directly.
        values.put("type", model.getType().getIdentifier());
    }
}

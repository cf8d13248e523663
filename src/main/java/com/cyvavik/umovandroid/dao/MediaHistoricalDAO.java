/*
 * Stores captured media records for activity histories in the PHOTOHISTORICAL table, with
 * MediaHistorical as the model. The query methods build Criteria on activityHistoricalId, taskId,
 * activityId, mediaType and the imageByFieldImage flag, while the deletes and the task-id remap
 * act on all matching rows at once. Several columns keep older names: photo holds the model's
 * oldPhoto bytes, photoIdentifier holds its identifier and photoNumber holds its mediaNumber, and
 * readFromCursor and setContentValuesToCreateOrUpdate map them in both directions. Results are
 * ordered by photoNumber and then by id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalDAO extends DAO<MediaHistorical> {
    public MediaHistoricalDAO(Context context) {
        super("PHOTOHISTORICAL", context);
    }

    public DataResult<MediaHistorical> deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(ActivityHistorical updateHistorical) {
        // Limits the delete to media of this one historical that were not taken through a media
        // field and that carry the historical's own identifier, so rows with imageByFieldImage
        // true for the same historical are kept.
        Criteria criteria = new Criteria("activityHistoricalId", updateHistorical.getId());
        criteria.and("imageByFieldImage", false);
        criteria.and("photoIdentifier", updateHistorical.getIdentifier());
        // media type 1: audio
        criteria.and("mediaType", 1);
        return this.delete(criteria);
    }

    public DataResult<MediaHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return this.delete(criteria);
    }

    public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId) {
        // Removes the same rows as deleteByActivityHistoricalId, but runs raw SQL through
        // doQueryBySQL instead of delete(criteria) and returns only the result's isOk flag.
        return this.doQueryBySQL("delete from PHOTOHISTORICAL where activityHistoricalId = " + activityHistoricalId).isOk();
    }

    public DataResult<MediaHistorical> retrieveById(Long id) {
        Criteria criteria = new Criteria("id", id);
        return this.retrieve(criteria);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Media of one historical come back in capture-number order, and id breaks ties between
        // rows with the same photoNumber.
        return new String[]{"photoNumber", "id"};
    }

    public int getTotalMediasFromActivityHistorical(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return this.getRecordsCount(criteria);
    }

    public DataResult<MediaHistorical> replaceTaskIdWithCentralId(long oldTaskId, long centralTaskId) {
        // Every row with the old task id is rewritten in one update; for example, all media with
        // taskId 17 get centralTaskId 9001, and their other columns stay as they were.
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", centralTaskId);
        return this.update(contentValues, criteria);
    }

    public DataResult<MediaHistorical> retrieveActivityTaskImagesByTaskIdAndActivityTask(long taskId, long activityTaskId) {
        Criteria criteria = new Criteria("taskId", taskId);
        criteria.and(new Criteria("activityId", activityTaskId));
        criteria.and(new Criteria("imageByFieldImage", false));
        // media type 0: image
        criteria.and(new Criteria("mediaType", 0));
        return this.retrieve(criteria);
    }

    public DataResult<MediaHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        return this.retrieve(criteria);
    }

    public DataResult<MediaHistorical> retrieveByFileNameWithPath(String fileNameWithPath){
        Criteria criteria = new Criteria("fileNameWithPath", fileNameWithPath);
        return this.retrieve(criteria);
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(MediaHistorical model) {
        return new Criteria("id", model.getId());
    }

    @Override
    public MediaHistorical readFromCursor(Cursor cursor) {
        MediaHistorical model = new MediaHistorical();
        model.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        model.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
        model.setActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("activityId")));
        model.setOldPhoto(cursor.getBlob(cursor.getColumnIndexOrThrow("photo")));
        model.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("photoIdentifier")));
        model.setMediaNumber(cursor.getInt(cursor.getColumnIndexOrThrow("photoNumber")));
        model.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
        // ContentValues stores booleans as 1 or 0, so comparing with 1 restores the flag written
        // in setContentValuesToCreateOrUpdate.
        model.setMediaByMediaField(cursor.getInt(cursor.getColumnIndexOrThrow("imageByFieldImage")) == 1);
        model.setBytesSent(cursor.getInt(cursor.getColumnIndexOrThrow("bytesSent")));
        model.setLastPackageSent(cursor.getInt(cursor.getColumnIndexOrThrow("lastPackageSent")));
        model.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("mediaType")));
        model.setFileNameWithPath(cursor.getString(cursor.getColumnIndexOrThrow("fileNameWithPath")));
        model.setCompleted(cursor.getInt(cursor.getColumnIndexOrThrow("completed")) == 1);

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MediaHistorical model, ContentValues contentValues) {
        // An id of 0 means the model has no stored id yet, so the column is left out and no row is
        // written with id 0; any other id, such as 42, is written as given.
        if (model.getId() != 0)
            contentValues.put("id", model.getId());

        contentValues.put("taskId", model.getTaskId());
        contentValues.put("activityId", model.getActivityId());
        contentValues.put("photo", model.getOldPhoto());
        contentValues.put("photoIdentifier", model.getIdentifier());
        contentValues.put("photoNumber", model.getMediaNumber());
        contentValues.put("activityHistoricalId", model.getActivityHistoricalId());
        contentValues.put("imageByFieldImage", model.isMediaByMediaField());
        contentValues.put("bytesSent", model.getBytesSent());
        contentValues.put("lastPackageSent", model.getLastPackageSent());
        contentValues.put("mediaType", model.getMediaType());
        contentValues.put("fileNameWithPath", model.getFileNameWithPath());
        contentValues.put("completed", model.isCompleted());
    }
}

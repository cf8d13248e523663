/*
 * Keeps a queue of media records waiting to be uploaded in MEDIAHISTORICALREADYTOBESENT. It reuses
 * the MediaHistorical model with a different column set, which adds syncCounter and
 * noImageErrorCounter and names the identifier mediaIdentifier. A queued media can be sent only
 * when no record in the FIELDHISTORICALREADYTOBESENT or ACTIVITYHISTORICALREADYTOBESENT queues
 * still carries its identifier, and the retrieve and count methods apply that test with correlated
 * subqueries. The queue is read in id order, and task ids can be remapped to central ids as in the
 * PHOTOHISTORICAL table.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;

public class MediaHistoricalReadyToBeSentDAO extends DAO<MediaHistorical> {
    public MediaHistoricalReadyToBeSentDAO(Context context) {
        super("MEDIAHISTORICALREADYTOBESENT", context);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        return new String[]{"id"};
    }


    /**
     * Retorna todos os MediaHistoricalReadyToBeSentDAO que não estão nas tabelas ActivityHistoricalReadyToBeSentDAO e FieldHistoricalReadyToBeSentDAO
     */
    public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent() {
        // A row qualifies when no pending field record and no pending activity record refers to
        // its mediaIdentifier; a row whose mediaIdentifier is null never satisfies the equality in
        // either subquery, so it always qualifies.
        String sql = "select * from MEDIAHISTORICALREADYTOBESENT as MH where " +
                "not exists (select 1 from FIELDHISTORICALREADYTOBESENT as FH where MH.mediaIdentifier = FH.mediaIdentifier) and " +
                "not exists (select 1 from ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier) " +
                "order by MH.id";

        return this.doQueryBySQL(sql);
    }

    public int getRecordsCountThatCanBeSent() {
        // Uses the same predicate as retrieveRecordsThatCanBeSent without the ordering, so at any
        // moment the count equals the number of rows that method returns.
        String sql = "select count(*) from MEDIAHISTORICALREADYTOBESENT as MH where " +
                "not exists (select 1 from FIELDHISTORICALREADYTOBESENT as FH where MH.mediaIdentifier = FH.mediaIdentifier) and " +
                "not exists (select 1 from ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier)";

        return this.getRecordsCountBySQL(sql);
    }

    /**
     * Retorna todos os MediaHistoricalReadyToBeSentDAO que
     * 1 - já estão na tabela ActivityHistoricalReadyToBeSentDAO (photoIdentifier)
     * ou
     * 2 - já estão na tabela FieldHistoricalReadyToBeSentDAO (mediaIdentifier)
     */
    public DataResult<MediaHistorical> retrieveRecordsThatCannotBeSent() {
        // This predicate is the exact negation of the one in retrieveRecordsThatCanBeSent, so each
        // queued row with a non-null mediaIdentifier appears in exactly one of the two results;
        // for example, a media whose identifier is still in the field queue shows up here and not
        // there.
        String sql = "select * from MEDIAHISTORICALREADYTOBESENT as MH where " +
                "exists (select 1 from FIELDHISTORICALREADYTOBESENT as FH where MH.mediaIdentifier = FH.mediaIdentifier) or " +
                "exists (select 1 from ACTIVITYHISTORICALREADYTOBESENT as AH where MH.mediaIdentifier = AH.photoIdentifier) " +
                "order by MH.id";

        return this.doQueryBySQL(sql);
    }

    public boolean thereAreMediaHistoricalReadyToBeSentByActivityHistorical(long activityHistoricalId) {
        Criteria criteria = new Criteria("activityHistoricalId", activityHistoricalId);
        int count = this.getRecordsCount(criteria);
        return count > 0;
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
        model.setActivityHistoricalId(cursor.getLong(cursor.getColumnIndexOrThrow("activityHistoricalId")));
        model.setSyncCounter(cursor.getLong(cursor.getColumnIndexOrThrow("syncCounter")));
        // The queue column mediaIdentifier fills the same identifier property that the photo table
        // keeps under photoIdentifier.
        model.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("mediaIdentifier")));
        model.setMediaNumber(cursor.getInt(cursor.getColumnIndexOrThrow("photoNumber")));
        model.setMediaByMediaField(cursor.getInt(cursor.getColumnIndexOrThrow("imageByFieldImage")) == 1);
        model.setBytesSent(cursor.getInt(cursor.getColumnIndexOrThrow("bytesSent")));
        model.setLastPackageSent(cursor.getInt(cursor.getColumnIndexOrThrow("lastPackageSent")));
        model.setMediaType(cursor.getInt(cursor.getColumnIndexOrThrow("mediaType")));
        model.setFileNameWithPath(cursor.getString(cursor.getColumnIndexOrThrow("fileNameWithPath")));
        model.setNoImageErrorCounter(cursor.getInt(cursor.getColumnIndexOrThrow("noImageErrorCounter")));

        return model;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(MediaHistorical model, ContentValues contentValues) {
        // Unlike the photo table, id is always written here, including 0, so a queued row takes
        // the id carried by the model.
        contentValues.put("id", model.getId());
        contentValues.put("taskId", model.getTaskId());
        contentValues.put("activityId", model.getActivityId());
        contentValues.put("activityHistoricalId", model.getActivityHistoricalId());
        contentValues.put("syncCounter", model.getSyncCounter());
        contentValues.put("mediaIdentifier", model.getIdentifier());
        contentValues.put("photoNumber", model.getMediaNumber());
        contentValues.put("imageByFieldImage", model.isMediaByMediaField());
        contentValues.put("bytesSent", model.getBytesSent());
        contentValues.put("lastPackageSent", model.getLastPackageSent());
        contentValues.put("mediaType", model.getMediaType());
        contentValues.put("fileNameWithPath", model.getFileNameWithPath());
        contentValues.put("noImageErrorCounter", model.getNoImageErrorCounter());
    }

    public DataResult<MediaHistorical> replaceTaskIdWithCentralId(long oldTaskId, long centralTaskId) {
        // Moves every queued row from the old task id to the central one in a single update, the
        // same remap that MediaHistoricalDAO applies to its own table.
        Criteria criteria = new Criteria("taskId", oldTaskId);
        ContentValues contentValues = new ContentValues();
        contentValues.put("taskId", centralTaskId);
        return this.update(contentValues, criteria);
    }

}

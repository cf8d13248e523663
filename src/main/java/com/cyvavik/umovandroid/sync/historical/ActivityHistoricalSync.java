/*
 * Writes every activity historical that the service returns as ready to be sent into
 * HISTORICOPESQUISA records in the shared builder. Each record's id is collected for
 * getActivityHistoricalIdsToBeDeletedAfterSent. generateEntityData in the base class drives the
 * work: generateRecordsData writes the records, then the block is closed with '*' if any were
 * written.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import java.util.ArrayList;
import java.util.List;

public class ActivityHistoricalSync extends EntityHistoricalDataGenerator {

    public final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService;
    /**
     * Raw list holding Long ids; it is never cleared, so ids accumulate across calls to
     * generateRecordsData.
     */
    public final ArrayList activityHistoricalIdsToBeDeleted;

    public ActivityHistoricalSync(StringBuilder builder, Context context) {
        super("HISTORICOPESQUISA", builder);

        activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
        activityHistoricalIdsToBeDeleted = new ArrayList();

    }

    public void addActivityHistoricalToRecords(ActivityHistorical activityHistorical) {

        // Columns follow the record layout: start and finish times are written twice, two empty
        // columns come next, and booleans go out as 1 or 0.
        HistoricalRecord record = new HistoricalRecord();

        record.addField(activityHistorical.getId());
        record.addField(activityHistorical.getTaskId());
        record.addField(activityHistorical.getActivityId());
        record.addField(activityHistorical.getDateAndTimeStart());
        record.addField(activityHistorical.getDateAndTimeFinish());
        // The identifier is the only field here that gets protocol escaping and URL encoding.
        record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(activityHistorical.getIdentifier());
        record.addField(activityHistorical.getDateAndTimeStart());
        record.addField(activityHistorical.getDateAndTimeFinish());
        record.addField("");
        record.addField("");
        record.addField(activityHistorical.isChangeStatusToReturnedFromField() ? 1 : 0);
        record.addField(activityHistorical.isTaskUsingInternalId() ? 1 : 0);
        record.addField(activityHistorical.getSyncCounter());
        record.addField(activityHistorical.isRequestHistoricalApproval() ? 1 : 0);
        record.addField(activityHistorical.getDownloadedActivityHistoricalId());
        record.addField(activityHistorical.getMediaHistoricalCount());
        record.addField(activityHistorical.getOriginHistoricalId());
        record.addField(activityHistorical.isActivityTaskHasFinalized() ? 1 : 0);
        record.addField(activityHistorical.getActivitiesTaskIdsHiddenByValidationExpression());
        record.addField(activityHistorical.getActivityTaskExecutionType());

        addRecord(record);
    }

    @Override
    public void generateRecordsData() {
        // Each historical is written before its id is queued, so the id list follows the records
        // in the same order.
        for(ActivityHistorical activityHistorical : activityHistoricalReadyToBeSentService.retrieveHistoricalReadyToBeSent().getQueryResult()) {
            addActivityHistoricalToRecords(activityHistorical);
            Long activityHistoricalId = activityHistorical.getId();
            activityHistoricalIdsToBeDeleted.add(activityHistoricalId);
        }
    }

    public List<Long> getActivityHistoricalIdsToBeDeletedAfterSent() {
        return activityHistoricalIdsToBeDeleted;
    }

}

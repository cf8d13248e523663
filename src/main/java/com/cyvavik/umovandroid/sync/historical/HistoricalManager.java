/*
 * Builds the outgoing sync payload by running each historical generator in turn over one shared
 * StringBuilder, and afterwards clears what was sent. generateData (or
 * generateBasicDataForBackgroundSyncOnlyReceiveData for the info section alone) records, in the
 * public id fields, which local rows went into the payload. clearHistoricalData and
 * clearHistoricalsForBackgroundSyncOnlyReceiveData then hand those same lists to the services that
 * delete or mark the rows. The id fields stay null until a generate method assigns them, so a
 * clear call is meant to follow a generate call on the same instance. Conference data has its own
 * generate and clear pair that uses no id field.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ConfirmReadMessageService;
import com.cyvavik.umovandroid.service.DuplicatedTaskHistoricalService;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.InfoHistoricalService;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;
import com.cyvavik.umovandroid.service.LocationQueryForNewTaskService;
import com.cyvavik.umovandroid.service.MessageHistoricalService;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalReadyToBeSentService;

import java.util.List;

public class HistoricalManager {

    /**
     * Ids of the location data rows written by the last generateData; null before that, and handed
     * to deleteSentHistoricals by clearHistoricalData.
     */
    public List<Long> locationDataHistoricalIds;

    /**
     * Set by both generateData and the background receive-only path through
     * generateInfoHistoricalData, so it holds the ids from whichever of the two ran last.
     */
    public List<Long> infoHistoricalIds;

    public List<Long> fieldHistoricalIds;

    public List<Long> activityHistoricalIds;

    public List<Long> taskExecutionHistoricalIds;

    public List<Long> duplicatedTaskHistoricalIds;

    public List<Long> confirmReadMessageIds;

    /**
     * These ids are not deleted: clearHistoricalData passes them to
     * updateMessageHistoricalToAlreadySend so the messages stay stored but flagged.
     */
    public List<Long> messageHistoricalIds;

    public final Context context;

    /**
     * The context is passed to every service and generator this manager creates.
     */
    public HistoricalManager(Context context){
        this.context = context;
    }

    /**
     * Called after the payload from generateData has been delivered. It resets the pending
     * new-task confirmation and location query to null, deletes rows by the ids captured during
     * generation, and flags messages instead of deleting them.
     */
    public void clearHistoricalData(){

        NewTaskConfirmationService newTaskConfirmationService = new NewTaskConfirmationService(context);
        newTaskConfirmationService.setNewTaskConfirmation(null);

        LocationQueryForNewTaskService locationQueryForNewTaskService = new LocationQueryForNewTaskService();
        locationQueryForNewTaskService.setLocationQueryForNewTask(null);

        FieldHistoricalReadyToBeSentService fieldHistoricalService = new FieldHistoricalReadyToBeSentService(context);
        fieldHistoricalService.deleteSentHistoricals(fieldHistoricalIds);

        ActivityHistoricalReadyToBeSentService activityHistoricalService = new ActivityHistoricalReadyToBeSentService(context);
        activityHistoricalService.deleteSentHistorical(activityHistoricalIds);

        TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalService = new TaskExecutionHistoricalReadyToBeSentService(context);
        taskExecutionHistoricalService.deleteSentHistoricals(taskExecutionHistoricalIds);

        LocationDataHistoricalService locationDataHistoricalService = new LocationDataHistoricalService(context);
        locationDataHistoricalService.deleteSentHistoricals(locationDataHistoricalIds);

        DuplicatedTaskHistoricalService duplicatedTaskHistoricalService = new DuplicatedTaskHistoricalService(context);
        duplicatedTaskHistoricalService.deleteSentHistoricals(duplicatedTaskHistoricalIds);

        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(context);
        infoHistoricalService.deleteSentHistoricals(infoHistoricalIds);

        ConfirmReadMessageService confirmReadMessageService = new ConfirmReadMessageService(context);
        confirmReadMessageService.deleteSentHistoricals(confirmReadMessageIds);

        // Flagging matches MessageHistoricalSync, which skips rows whose isSend is true.
        MessageHistoricalService messageHistoricalService = new MessageHistoricalService(context);
        messageHistoricalService.updateMessageHistoricalToAlreadySend(messageHistoricalIds);
    }

    /**
     * Removes every task conference row regardless of what generateConferenceData produced; no id
     * list is kept for conferences.
     */
    public void clearHistoricalTaskConference(){

        TaskConferenceService taskConferenceService = new TaskConferenceService(context);
        taskConferenceService.deleteAll();
    }

    /**
     * Counterpart of generateBasicDataForBackgroundSyncOnlyReceiveData. The info section is the
     * only one in that payload that collects ids, so it is the only one cleared.
     */
    public void clearHistoricalsForBackgroundSyncOnlyReceiveData() {
        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(context);
        infoHistoricalService.deleteSentHistoricals(infoHistoricalIds);
    }

    /**
     * Short payload made of the header, the PDA activities task section and the info historicals,
     * in that order; as a side effect it sets infoHistoricalIds.
     */
    public String generateBasicDataForBackgroundSyncOnlyReceiveData(SyncHeader syncHeader){
        StringBuilder stringBuilder = new StringBuilder();

        generateSyncHeaderData(stringBuilder, syncHeader);
        generatePDAActivitiesTaskData(stringBuilder);
        generateInfoHistoricalData(stringBuilder);

        return stringBuilder.toString();
    }

    public String generateConferenceData(){
        StringBuilder stringBuilder = new StringBuilder();

        new TaskConferenceSync(stringBuilder, context).generateEntityData();

        return stringBuilder.toString();
    }

    /**
     * Writes the full payload section by section into one builder, and the call order is the
     * section order of the output. Each id field is assigned right after its generator runs, so it
     * lists exactly the rows that were written. syncHeader must not be null, because its stat is
     * read before the try block and again in finally.
     */
    public String generateData(SyncHeader syncHeader, SyncOptions syncOptions) {
        StringBuilder stringBuilder = new StringBuilder();

        // Only stat 23 (the value isBackgroundSyncOnlySendDataStat checks) wraps generation in a
        // database transaction. For any other stat the manager stays null, and the same test skips
        // both transaction calls.
        DataBaseManager dataBaseManager = null;
        if (isBackgroundSyncOnlySendDataStat(syncHeader))
            dataBaseManager = DataBaseManager.getInstance(context);
        try{
            if (isBackgroundSyncOnlySendDataStat(syncHeader))
                dataBaseManager.beginDatabaseTransaction();

            generateSyncHeaderData(stringBuilder, syncHeader);

            FieldHistoricalSync fieldHistoricalSync = new FieldHistoricalSync(stringBuilder, context);
            fieldHistoricalSync.generateEntityData();
            fieldHistoricalIds = fieldHistoricalSync.getFieldHistoricalsIdsToBeDeletedAfterSent();

            ActivityHistoricalSync activityHistoricalSync = new ActivityHistoricalSync(stringBuilder, context);
            activityHistoricalSync.generateEntityData();
            activityHistoricalIds = activityHistoricalSync.getActivityHistoricalIdsToBeDeletedAfterSent();

            TaskExecutionHistoricalSync taskExecutionHistoricalSync = new TaskExecutionHistoricalSync(stringBuilder, context);
            taskExecutionHistoricalSync.generateEntityData();
            taskExecutionHistoricalIds = taskExecutionHistoricalSync.getTaskExecutionHistoricalsIdsToBeDeletedAfterSent();

            DuplicatedTaskHistoricalSync duplicatedTaskHistoricalSync = new DuplicatedTaskHistoricalSync(stringBuilder, context);
            duplicatedTaskHistoricalSync.generateEntityData();
            duplicatedTaskHistoricalIds = duplicatedTaskHistoricalSync.getDuplicatedTaskHistoricalsIdsToBeDeletedAfterSent();

            LocationDataHistoricalSync locationDataHistoricalSync = new LocationDataHistoricalSync(stringBuilder, context);
            locationDataHistoricalSync.generateEntityData();
            locationDataHistoricalIds = locationDataHistoricalSync.getLocationDataHistoricalsIdsToBeDeletedAfterSent();

            generateInfoHistoricalData(stringBuilder);

            ConfirmReadMessageSync confirmReadMessageSync = new ConfirmReadMessageSync(stringBuilder, context);
            confirmReadMessageSync.generateEntityData();
            confirmReadMessageIds = confirmReadMessageSync.getConfirmReadMessageIdsToBeDeletedAfterSent();

            MessageHistoricalSync messageHistoricalSync = new MessageHistoricalSync(stringBuilder, context);
            messageHistoricalSync.generateEntityData();
            messageHistoricalIds = messageHistoricalSync.getMessageHistoricalsIdsToBeDeletedAfterSent();

            generatePDAActivitiesTaskData(stringBuilder);

            new NewTaskConfirmationSync(stringBuilder, context).generateEntityData();
            new ChangePasswordHistoricalSync(stringBuilder, context).generateEntityData();
            new InfoSync(stringBuilder, context).generateEntityData();

            // The guide section needs a route: with null options or a routeId of 0 or below it is
            // left out.
            if(syncOptions != null && syncOptions.getRouteId() > 0)
                new GuideSync(stringBuilder, syncOptions).generateEntityData();

            // Only stats 20 and 22 add an extra trailing section; every other stat, 23 included,
            // adds nothing here.
            switch (syncHeader.getStat()){
                case 20:
                    new LocationQueryForNewTaskSync(stringBuilder).generateEntityData();
                    break;

                case 22:
                    new SettingsSync(stringBuilder, context).generateEntityData();
                    break;
            }

        }catch (Exception e){
            // Any failure discards the partial payload and replaces it with an error record. For
            // example, a NullPointerException with no message gives
            // ERROR=0|java.lang.NullPointerException^*. Id fields assigned before the failure keep
            // their values.
            e.printStackTrace();
            stringBuilder = new StringBuilder("ERROR=0|");
            stringBuilder.append(e.toString());
            stringBuilder.append("^*");
        }finally {
            // Ending the transaction in finally closes it on both success and failure.
            if (isBackgroundSyncOnlySendDataStat(syncHeader))
                dataBaseManager.endDataBaseTransaction();
        }
        return stringBuilder.toString();
    }

    private void generateSyncHeaderData(StringBuilder sb, SyncHeader syncHeader){
        new SyncHeaderSync(sb, syncHeader).generateEntityData();
    }

    private void generatePDAActivitiesTaskData(StringBuilder sb){
        new PDAActivitiesTaskSync(sb, context).generateEntityData();
    }

    /**
     * generateData calls this three times, so the begin and end transaction calls are guarded by
     * the same test.
     */
    private boolean isBackgroundSyncOnlySendDataStat(SyncHeader syncHeader) {
        return syncHeader.getStat() == 23;
    }

    /**
     * Shared by both generate paths, which is why infoHistoricalIds reflects whichever path ran
     * last.
     */
    private void generateInfoHistoricalData(StringBuilder stringBuilder){
        InfoHistoricalSync infoHistoricalSync = new InfoHistoricalSync(stringBuilder, context);
        infoHistoricalSync.generateEntityData();
        infoHistoricalIds = infoHistoricalSync.getInfoHistoricalsIdsToBeDeletedAfterSent();
    }


}

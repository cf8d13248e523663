/*
 * Moves finished activity historicals from the working store into a ready-to-be-sent store and
 * manages them there, on top of CrudService with its own DAO.
 * moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes stamps each record with the
 * shared sync counter and a finish time. It then copies the record and its field, media and
 * cycle-execution children into their ready-to-be-sent services and marks related geo positions as
 * complete. Other methods set the returned-from-field flag and execution type on stored records,
 * rewrite task ids, and delete sent, moved or background records with their children. The rest are
 * count and lookup queries passed to the DAO.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ActivityHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityHistoricalReadyToBeSentService extends CrudService<ActivityHistorical> {

    /**
     * Typed view of the DAO held by CrudService, kept so methods can call DAO queries that the
     * generic base does not offer.
     */
    public final ActivityHistoricalReadyToBeSentDAO activityHistoricalReadyToBeSentDao;

    public ActivityHistoricalReadyToBeSentService(Context context) {
        super(new ActivityHistoricalReadyToBeSentDAO(context));
        // The cast always holds because the constructor hands exactly this DAO type to super.
        this.activityHistoricalReadyToBeSentDao = (ActivityHistoricalReadyToBeSentDAO) getDAO();
    }

    /**
     * Parses both strings in DateFormatter's internal format and compares them strictly, so a
     * finish equal to the start returns false.
     */
    private boolean dateAndTimeFinishIsAfterStartDateAndTime(ActivityHistorical activityHistorical, String dateAndTimeFinish) {

        Date dateAndTimeStart = new DateFormatter().convertStringInternalFormatToDateAndTime(activityHistorical.getDateAndTimeStart());
        Date currentDateAndTime = new DateFormatter().convertStringInternalFormatToDateAndTime(dateAndTimeFinish);

        return currentDateAndTime.after(dateAndTimeStart);
    }

    /**
     * The sync counter comes from the SyncCounterAndVerbasService singleton, so every record
     * stamped before the counter changes shares one value. The finish time is "now". If now is not
     * strictly after the stored start, for example because the device clock went back, the start
     * time is reused, so the finish never precedes the start.
     */
    private void setSyncCounterAndDateAndTimeFinish(ActivityHistorical activityHistorical) {

        final long syncCounter = SyncCounterAndVerbasService.getInstance().getSyncCounter();
        String dateAndTimeFinish = new DateFormatter().convertDateAndTimeToStringInternalFormat(Calendar.getInstance().getTime());

        activityHistorical.setSyncCounter(syncCounter);
        if (dateAndTimeFinishIsAfterStartDateAndTime(activityHistorical, dateAndTimeFinish)) {
            activityHistorical.setDateAndTimeFinish(dateAndTimeFinish);
        } else {
            activityHistorical.setDateAndTimeFinish(activityHistorical.getDateAndTimeStart());
        }
    }

    /**
     * Reloads the manager's current historical from this store by id, then gathers the ready
     * records whose origin historical id points to it. All of them get the same
     * returned-from-field decision and execution type, and each is saved.
     */
    public void changeStatusToReturnedFromFieldAndLogExecutionTypeWhenExecutionTypeByValidationExpression(TaskExecutionManager taskExecutionManager) {

        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();
        ActivityHistorical currentHistoricalReadyToBeSent = retrieveById(currentActivityHistorical.getId());

        // The list returned by the DAO result is changed in place below, so it must be a mutable
        // list.
        DataResult<ActivityHistorical> allHistoricalsThatShouldBeUpdated = retrieveByOriginHistoricalId(currentHistoricalReadyToBeSent.getId());
        List<ActivityHistorical> activityHistoricals = allHistoricalsThatShouldBeUpdated.getQueryResult();
        // Both branches put the current record at the front, so it is handled before the records
        // derived from it.
        if (activityHistoricals.isEmpty()) {
            activityHistoricals.add(currentHistoricalReadyToBeSent);
        } else {
            activityHistoricals.add(0, currentHistoricalReadyToBeSent);
        }

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);
        ExpressionsFlow expressionFlowForExecutionTypeByExpression = taskExecutionManager.getExpressionsFlowForExecutionTypeByExpression();

        for (ActivityHistorical activityHistorical : activityHistoricals) {
            // Flow 8 sets the flag on every record. Flow 9 sets it only when the record's task has
            // at most one not-finalized activity left: a count of 2 gives false, and 1 or 0 gives
            // true. Any other flow clears it.
            switch (expressionFlowForExecutionTypeByExpression.getFlow()) {
                case 8:
                    activityHistorical.setChangeStatusToReturnedFromField(true);
                    break;
                case 9:
                    boolean changeTaskStatusToReturnedFromField = taskActivityTaskRelationshipService.getNotFinalizedActivitiesCountOnTask(activityHistorical.getTaskId()) > 1 ? false : true;
                    activityHistorical.setChangeStatusToReturnedFromField(changeTaskStatusToReturnedFromField);
                    break;
                default:
                    activityHistorical.setChangeStatusToReturnedFromField(false);
                    break;
            }
            // The execution type is read from the manager's current activity task, so every record
            // in the list gets the same value.
            activityHistorical.setActivityTaskExecutionType(taskExecutionManager.getCurrentActivityTask().getExecutionType());
            update(activityHistorical);
        }

    }

    /**
     * Changes are applied one at a time in list order. A chain such as 5 to 9 and then 9 to 12
     * ends with the rows at 12.
     */
    public void changeTaskIds(List<TaskIdChange> taskIdChanges) {

        for (TaskIdChange taskIdChange : taskIdChanges) {
            long currentId = taskIdChange.getCurrentId();
            long newId = taskIdChange.getNewId();
            activityHistoricalReadyToBeSentDao.replaceTaskIdWithCentralId(currentId, newId);
        }

    }

    /**
     * Always deletes the field historicals and info historicals of every listed record. With
     * deleteEachEntity the records themselves are deleted one by one and a fixed ok result is
     * returned. Otherwise the listed records are not deleted here: the DAO's background-historical
     * delete decides what goes, and its result is returned.
     */
    public DataResult<ActivityHistorical> deleteHistoricalAndChildren(List<ActivityHistorical> activityHistoricalList, boolean deleteEachEntity) {

        FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(getContext());
        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(getContext());

        for (ActivityHistorical entity : activityHistoricalList) {
            fieldHistoricalReadyToBeSentService.deleteByActivityHistorical(entity.getId());
            infoHistoricalService.deleteByActivityHistoricalId(entity.getId());
            if (deleteEachEntity) {
                delete(entity);
            }
        }

        if (deleteEachEntity) {
            return new DataResult<ActivityHistorical>(true, null, null);
        } else {
            return activityHistoricalReadyToBeSentDao.deleteBackgroundHistoricals();
        }
    }

    /**
     * Shortcut that always deletes each listed record as well as its children.
     */
    public DataResult<ActivityHistorical> deleteHistoricalAndChildrenByActivityHistorical(List<ActivityHistorical> activityHistoricalList) {

        return deleteHistoricalAndChildren(activityHistoricalList, true);

    }

    /**
     * Removes records from the working stores after their data has been copied to the
     * ready-to-be-sent stores. It deletes the field, media and cycle-execution children, then the
     * activity historical through ActivityHistoricalService. Going by their names, the chosen
     * calls skip the field deletion listener and leave media files on storage.
     */
    public void deleteMovedHistorical(List<ActivityHistorical> activityHistoricals) {

        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());
        ActivityTaskCycleExecutionHistoricalService activityTaskCycleExecutionHistoricalService = new ActivityTaskCycleExecutionHistoricalService(getContext());

        for (ActivityHistorical activityHistorical : activityHistoricals) {
            fieldHistoricalService.deleteByActivityHistoricalWithoutTriggerDeletionListener(activityHistorical.getId());
            mediaHistoricalService.deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistorical.getId());
            activityTaskCycleExecutionHistoricalService.deleteByActivityHistorical(activityHistorical.getId());
            activityHistoricalService.delete(activityHistorical);
        }

    }

    /**
     * The DAO receives the whole id list in one call.
     */
    public DataResult<ActivityHistorical> deleteSentHistorical(List<Long> sentActivityHistoricalIds) {

        return activityHistoricalReadyToBeSentDao.deleteSentHistoricals(sentActivityHistoricalIds);
    }

    /**
     * Returns the id of the last element of retrieveAll, or 0 when the store is empty. The result
     * is the greatest id only if retrieveAll returns rows in ascending id order.
     */
    public long getMediaHistoricalReadyToBeSentGreatestId(MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService) {

        long greatetsIdFromMediaHistoricals = 0;

        List<MediaHistorical> mediaHistoricalIds = mediaHistoricalReadyToBeSentService.retrieveAll().getQueryResult();

        if (mediaHistoricalIds.size() > 0) {
            greatetsIdFromMediaHistoricals = mediaHistoricalIds.get(mediaHistoricalIds.size() - 1).getId();
        }

        return greatetsIdFromMediaHistoricals;
    }

    /**
     * Execution type 1 always sets both the returned-from-field and finalized flags. Type 2, or a
     * manager asking to finalize, always sets finalized, but sets returned-from-field only when no
     * other not-finalized activity remains on the task. In every other case nothing is changed or
     * saved. The returned-from-field flag is only ever set to true here, so an earlier true is
     * kept.
     */
    public void manageTaskStatusAndActivityTaskStatusAndLogExecutionTypeOnActivityHistoric(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
                                                                                           TaskExecutionManager taskExecutionManager) {

        if (activityTask.getExecutionType() == 1) {
            activityHistorical.setChangeStatusToReturnedFromField(true);
            activityHistorical.setActivityTaskHasFinalized(true);
            activityHistorical.setActivityTaskExecutionType(activityTask.getExecutionType());
            update(activityHistorical);
        } else if (activityTask.getExecutionType() == 2 || taskExecutionManager.isShouldFinalizeActivityTask()) {

            TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());

            boolean thereIsNotFinalizedActivitiesOnTask = taskActivityTaskRelationshipService.isThereSomeNotFinalizedActivityOnTask(task, taskExecutionManager);

            if (!thereIsNotFinalizedActivitiesOnTask) {
                activityHistorical.setChangeStatusToReturnedFromField(true);
            }
            activityHistorical.setActivityTaskHasFinalized(true);
            activityHistorical.setActivityTaskExecutionType(activityTask.getExecutionType());
            update(activityHistorical);
        }
    }

    /**
     * Processes the records in order and returns false at the first failed create or failed check.
     * Nothing here undoes rows already written for earlier records, or for earlier steps of the
     * same record. An empty list returns true.
     */
    public boolean moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes(List<ActivityHistorical> activityHistoricalsReadyToBeSent) {

        FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(getContext());
        FieldHistoricalReadyToBeSentService fieldHistoricalReadyToBeSentService = new FieldHistoricalReadyToBeSentService(getContext());

        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getContext());

        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());
        InfoHistoricalService infoHistoricalService = new InfoHistoricalService(getContext());
        ActivityTaskCycleExecutionHistoricalService activityTaskCycleExecutionHistoricalService = new ActivityTaskCycleExecutionHistoricalService(getContext());
        ActivityTaskCycleExecutionHistoricalReadyToBeSentService activityTaskCycleExecutionHistoricalReadyToBeSentService = new ActivityTaskCycleExecutionHistoricalReadyToBeSentService(getContext());

        for (ActivityHistorical activityHistorical : activityHistoricalsReadyToBeSent) {

            // Must run before create so the copied record and its children carry the same sync
            // counter.
            setSyncCounterAndDateAndTimeFinish(activityHistorical);

            DataResult<ActivityHistorical> activityHistoricalReadyToBeSentDataResult = create(activityHistorical, false);
            if (!activityHistoricalReadyToBeSentDataResult.isOk()) {
                return false;
            }

            // Field rows are looked up by the original record's id and given its sync counter
            // before being copied.
            List<FieldHistorical> fieldHistoricalsForActivity = fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
            for (FieldHistorical fieldHistoricalForActivity : fieldHistoricalsForActivity) {
                fieldHistoricalForActivity.setSyncCounter(activityHistorical.getSyncCounter());
                DataResult<FieldHistorical> fieldHistoricalReadyToBeSentDataResult = fieldHistoricalReadyToBeSentService.create(fieldHistoricalForActivity);
                if (!fieldHistoricalReadyToBeSentDataResult.isOk()) {
                    return false;
                }
            }

            // Computed once per activity historical, before its media are copied, then advanced
            // locally as media are renumbered.
            long mediaHistoricalReadyToBeSentGreatestId = getMediaHistoricalReadyToBeSentGreatestId(mediaHistoricalReadyToBeSentService);

            List<MediaHistorical> mediaHistoricalsForActivity = mediaHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult();
            for (MediaHistorical mediaHistoricalForActivity : mediaHistoricalsForActivity) {
                mediaHistoricalForActivity.setSyncCounter(activityHistorical.getSyncCounter());

                // Renumbers a media row only when the ready store already has rows and its id is
                // not above the running greatest id. Example: greatest 10, media ids 7 and 11: 7
                // becomes 11, raising the counter to 11, and 11 is then not above 11, so it
                // becomes 12. With an empty store (greatest 0) ids are kept.
                if (mediaHistoricalReadyToBeSentGreatestId > 0 && mediaHistoricalForActivity.getId() <= mediaHistoricalReadyToBeSentGreatestId) {
                    mediaHistoricalReadyToBeSentGreatestId++;
                    mediaHistoricalForActivity.setId(mediaHistoricalReadyToBeSentGreatestId);
                }

                DataResult<MediaHistorical> mediaHistoricalReadyToBeSentDataResult = mediaHistoricalReadyToBeSentService.create(mediaHistoricalForActivity);
                if (!mediaHistoricalReadyToBeSentDataResult.isOk()) {
                    return false;
                }
            }

            // Only the first cycle-execution record found for the activity historical is copied.
            // If there is none, the step is skipped.
            ActivityTaskCycleExecutionHistorical activityTaskCycleExecutionHistorical = (ActivityTaskCycleExecutionHistorical) activityTaskCycleExecutionHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getFirstElementFromQueryResult();
            if(activityTaskCycleExecutionHistorical != null) {
                DataResult<ActivityTaskCycleExecutionHistorical> activityTaskCycleExecutionHistoricalReadyToBeSentDataResult = activityTaskCycleExecutionHistoricalReadyToBeSentService.create(activityTaskCycleExecutionHistorical);
                if (!activityTaskCycleExecutionHistoricalReadyToBeSentDataResult.isOk()) {
                    return false;
                }
            }

            // Geo positions are matched by the record's identifier string, not by its id.
            geoPositionHistoricalService.updateToActivityCompleteByIdentifier(activityHistorical.getIdentifier(), true);

            infoHistoricalService.createInfoHistoricalWhenFinishActivity(activityHistorical.getId());



            // Re-queries the stores after writing to confirm that the activity and field rows
            // exist for this id.
            boolean thereIsActivityHistoricalReadyToBeSent = thereIsActivityHistoricalReadyToBeSent(activityHistorical.getId());
            boolean thereAreFieldHistoricalReadyToBeSent = fieldHistoricalReadyToBeSentService.thereAreFieldHistoricalsReadyToBeSent(activityHistorical.getId());

            boolean thereIsNoMedia = mediaHistoricalsForActivity.isEmpty();

            // Defaults to true so that an activity without media passes the check. The media store
            // is queried only when media were copied.
            boolean thereMediaHistoricalReadyToBeSent = true;

            if (!thereIsNoMedia) {
                thereMediaHistoricalReadyToBeSent = mediaHistoricalReadyToBeSentService.thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(activityHistorical.getId());
            }

            if (!thereIsActivityHistoricalReadyToBeSent || !thereAreFieldHistoricalReadyToBeSent || !thereMediaHistoricalReadyToBeSent) {
                return false;
            }

        }

        return true;
    }

    public DataResult<ActivityHistorical> retrieveByOriginHistoricalId(long originHistoricalId) {

        return activityHistoricalReadyToBeSentDao.retrieveByOriginHistoricalId(originHistoricalId);

    }

    public DataResult<ActivityHistorical> retrieveByTaskId(long taskId) {

        return activityHistoricalReadyToBeSentDao.retrieveByTaskId(taskId);
    }

    public DataResult<ActivityHistorical> retrieveHistoricalReadyToBeSent() {
        return activityHistoricalReadyToBeSentDao.retrieveAll();
    }

    public boolean thereAreActivityHistoricalToBeSent() {
        // True when the ready store holds at least one record of any kind.
        return activityHistoricalReadyToBeSentDao.getRecordsCount() > 0 ? true : false;
    }

    /**
     * A limit of 0 or less disables the check and returns false. Example: a limit of 5 with 5
     * stored records returns true, and with 4 returns false.
     */
    public boolean thereAreEqualsOrMoreHistoricalThenLimitForTaskExecution(int historicalLimit) {
        if(historicalLimit > 0 && getRecordsCount() >= historicalLimit) {
            return true;
        }
        return false;
    }

    public boolean thereAreHistoricalReadyToBeSentByTaskId(long taskId) {
        return activityHistoricalReadyToBeSentDao.thereAreHistoricalsReadyToBeSentByTaskId(taskId);
    }

    public boolean thereAreHistoricalWaitingForMandatorySync() {
        // Counts only records flagged as waiting for a mandatory sync, a flag set at creation from
        // the activity's communication type.
        return activityHistoricalReadyToBeSentDao.getHistoricalWaitingForMandatorySyncCount() > 0;
    }

    public boolean thereIsActivityHistoricalReadyToBeSent(long activityHistoricalId) {
        return activityHistoricalReadyToBeSentDao.thereIsActivityHistoricalReadyToBeSent(activityHistoricalId);
    }
}

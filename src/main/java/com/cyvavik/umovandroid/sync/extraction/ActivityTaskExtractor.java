/*
 * Parses each ActivityTask sync record into an ActivityTask and saves it through
 * ActivityTaskService; the record's columns are read strictly in order. onExtractBegin clears the
 * current items search result on the TaskExecutionManager singleton before any record is handled.
 * For each record, extractRecord fills every field, removes the task's children and then calls
 * createOrUpdate, which looks the task up and updates or creates it. Unlike the id-set extractors,
 * existence is checked with one query per record, and this class never queues ids for deletion.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

public class ActivityTaskExtractor extends EntityExtractor {

    private final ActivityTaskService activityTaskService;

    public ActivityTaskExtractor(Context context) {
        activityTaskService = new ActivityTaskService(context);
    }

    /**
     * If a stored task exists, its activated flag and inactivation time overwrite the defaults set
     * in extractRecord. So a stored task with activated false stays false after the update. Only a
     * task created here keeps activated true and inactivation time 0.
     */
    public void createOrUpdate(ActivityTask activityTask) {
        DataResult<ActivityTask> dataResult = activityTaskService.retrieve(activityTask);
        // Only the first match is used; any further results are ignored.
        if (dataResult.getQueryResult().size() > 0) {
            final ActivityTask oldActivityTask = dataResult.getQueryResult().get(0);
            activityTask.setActivated(oldActivityTask.isActivated());
            activityTask.setInactivationTime(oldActivityTask.getInactivationTime());

            activityTaskService.update(activityTask);
        } else {
            activityTaskService.create(activityTask);
        }
    }

    @Override
    public CrudService getService() {
        return activityTaskService;
    }

    @Override
    public void onExtractBegin() {
        TaskExecutionManager.getInstance().setCurrentItemsSearchResult(null);
    }

    @Override
    public void extractRecord(RecordData record) throws EntityExtractorException {
        // Each getNext or skip call consumes one column, so adding, removing or reordering a line
        // shifts every field after it.
        ActivityTask activityTask = new ActivityTask();

        activityTask.setId(record.getNextLong());
        activityTask.setDescription(record.getNextString());
        activityTask.setExhibitionOrder(record.getNextInt());
        activityTask.setConfirmClosure(record.getNextInt());
        activityTask.setMandatory(record.getNextBooleanAs1Or0());
        activityTask.setExclusive(record.getNextBooleanAs1Or0());
        activityTask.setExecutionType(record.getNextInt());
        activityTask.setCommunicationType(record.getNextInt());
        activityTask.setLoopExecution(record.getNextBooleanAs1Or0());
        activityTask.setTakePhotos(record.getNextBooleanAs1Or0());
        activityTask.setPhotosMinCount(record.getNextInt());
        activityTask.setPhotosMaxCount(record.getNextInt());
        activityTask.setPhotoTips(record.getNextString());
        // These two columns are consumed without being stored.
        record.skip();
        record.skip();
        activityTask.setPreviousActivityId(record.getNextLong());
        activityTask.setAlternativeId(record.getNextString());
        activityTask.setAccelerated(record.getNextBooleanAs1Or0());
        activityTask.setShowGpsNotCapturedConfirmationMessage(record.getNextBooleanAs1Or0());
        activityTask.setGpsMandatory(record.getNextBooleanAs1Or0());
        activityTask.setCaptureGps(record.getNextBooleanAs1Or0());
        activityTask.setActivityTypeId(record.getNextLong());
        final int shareDataTypeId = record.getNextInt();

        activityTask.setShareDataType(shareDataTypeId);

        activityTask.setCanSuspendExecution(record.getNextBooleanAs1Or0());
        record.skip();
        activityTask.setUrlIconDownload(record.getNextString());
        activityTask.setShowCodeForCancellation(record.getNextBooleanAs1Or0());
        int ancestorActivitiesValidationType = record.getNextInt();
        // The raw integer is converted through parseByIdentifier rather than stored directly, as
        // is the obstructive validation type below.
        activityTask.setAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(ancestorActivitiesValidationType));

        activityTask.setActivityTaskTemplate(record.getNextBooleanAs1Or0());
        activityTask.setActivityTaskTemplateType(record.getNextString());
        activityTask.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(record.getNextBooleanAs1Or0());
        int obstructiveAncestorActivityValidationType = record.getNextInt();
        activityTask.setObstructiveAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(obstructiveAncestorActivityValidationType));

        activityTask.setRetroalimentation(record.getNextString());
        activityTask.setShowCancelMessageOnExit(record.getNextBooleanAs1Or0());
        activityTask.setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(record.getNextBooleanAs1Or0());
        record.skip();
        activityTask.setMessageOfFinalizeTask(record.getNextString());
        activityTask.setConsiderWorkingJourney(record.getNextBooleanAs1Or0());
        activityTask.setNegativeExecution(record.getNextBooleanAs1Or0());
        activityTask.setWorkingJourneyControl(record.getNextInt());
        activityTask.setSideMenu(record.getNextBooleanAs1Or0());
        // This column arrives as a string and is parsed here. A blank or non-numeric value makes
        // Integer.parseInt throw NumberFormatException, which propagates out of extractRecord.
        activityTask.setSideMenuOptionExecution(Integer.parseInt(record.getNextString()));
        activityTask.setSideMenuMandatoryFirstExecutionMessage(record.getNextString());
        activityTask.setShowExecutionsOnDashboard(record.getNextBooleanAs1Or0());
        activityTask.setBatchExecutionType(record.getNextInt());

        // These are the defaults for a new task; createOrUpdate replaces both with the stored
        // values when the task already exists.
        activityTask.setActivated(true);
        activityTask.setInactivationTime(0L);
        // Children are removed before saving on every record, whether the task is new or already
        // stored.
        activityTaskService.deleteChildren(activityTask);
        createOrUpdate(activityTask);
    }
}

/*
 * Persists ActivityTask definitions in the ACTIVITYTASK table through the generic DAO base.
 * readFromCursor and setContentValuesToCreateOrUpdate convert each column to and from the model,
 * storing most flags as 1 or 0 and the two validation modes by identifier. Query methods either
 * build a Criteria for the base class's retrieve, delete, update and getRecordsCount, or run
 * hand-written SQL through doQueryBySQL when they join TASKACTIVITYTASKRELATIONSHIP to filter by
 * task. retrieveActivitiesFromTask adds a computed mandatoryResult column, and readFromCursor
 * prefers it over the stored mandatory flag.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskDAO extends DAO<ActivityTask> {

    public ActivityTaskDAO(Context context) {
        super("ACTIVITYTASK", context);
    }

    /**
     * True when at least one of the given ids belongs to a row flagged mandatory. Only the table's
     * own mandatory column is checked, not the per-task flag that retrieveActivitiesFromTask
     * merges in.
     */
    public boolean thereIsMandatoryActivityForIds(List<Long> activityTaskIds){
        Criteria criteria = new Criteria("mandatory", true)
                .and("id", "IN", activityTaskIds);
        return getRecordsCount(criteria) > 0;
    }

    /**
     * True if any row, activated or not, has takePhotos set.
     */
    public boolean hasActivitiesTaskWithPhotoCapture(){
        Criteria criteria = new Criteria("takePhotos", true);
        return getRecordsCount(criteria) > 0;
    }

    /**
     * The four template types are joined with or, so one row of any of them is enough for true;
     * the activated flag is not checked here.
     */
    public boolean hasActivityTaskWithAutomaticExecution(){
        Criteria criteria = new Criteria("activityTaskTemplateType", ActivityTaskStructuralFunctionType.EXECUTION_TIME_EXCEEDED.getType())
                .or("activityTaskTemplateType", ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER.getType())
                .or("activityTaskTemplateType", ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE.getType())
                .or("activityTaskTemplateType", ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER_WITH_ALERT.getType());

        return getRecordsCount(criteria) > 0;
    }

    /**
     * Returns only rows that are templates, whose type is in the given array and that are
     * activated.
     */
    public DataResult<ActivityTask> retrieveActivityByTemplateTypes(ActivityTaskStructuralFunctionType[] templateTypes){
        Criteria criteria = new Criteria("activityTaskTemplate", true)
                .and("activityTaskTemplateType", "in", templateTypes)
                .and("activated", true);

        return retrieve(criteria);
    }

    /**
     * Lists template activities of type SEND_WHATSAPP or SEND_WHATSAPP_BUSINESS that are linked to
     * the given task through a link not yet finalized. Unlike thereIsWhatsAppTemplateActivityTask,
     * this query does not test the activated flag, and it returns the list from getQueryResult
     * rather than the DataResult.
     */
    public List<ActivityTask> retrieveWhatsAppTemplateActivityTask(long taskId) {
        DataResult<ActivityTask> result = doQueryBySQL("select ACTIVITYTASK.* from ACTIVITYTASK, TASKACTIVITYTASKRELATIONSHIP"
                + " where ACTIVITYTASK.id == TASKACTIVITYTASKRELATIONSHIP.activityTaskId"
                + " and TASKACTIVITYTASKRELATIONSHIP.taskId = " + taskId
                + " and ACTIVITYTASK.activityTaskTemplate = 1"
                + " and ACTIVITYTASK.activityTaskTemplateType in (\'" + ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType()
                + "\', \'" + ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType() + "\')"
                + " and TASKACTIVITYTASKRELATIONSHIP.finalized = 0");

        return result.getQueryResult();
    }

    /**
     * Picks rows that are already deactivated and whose inactivationTime is at or before
     * firstExecutionTime. For example, inactivationTime 1000 matches firstExecutionTime 1500 or
     * 1000 but not 900, and activated rows never match.
     */
    public DataResult<ActivityTask> retrieveExpiredActivities(long firstExecutionTime) {
        Criteria criteria = new Criteria("activated", false).and("inactivationTime", "<=", firstExecutionTime);
        return retrieve(criteria);
    }

    public DataResult<ActivityTask> retrieveActivated() {
        Criteria criteria = new Criteria("activated", true);
        return retrieve(criteria);
    }

    /**
     * mandatoryResult is 1 when the activity itself is mandatory; otherwise it takes the
     * relationship's mandatoryActivityTaskOnTaskRelationship. An activity stored with mandatory 0
     * and linked with that flag set to 1 therefore comes back mandatory for this task only. Only
     * activated activities on unfinalized links are listed, in the same order as
     * getOrderByCollumnNames.
     */
    public DataResult<ActivityTask> retrieveActivitiesFromTask(long taskId) {
        String sql =  "select case AT.mandatory when 1 then AT.mandatory else TATR.mandatoryActivityTaskOnTaskRelationship end as mandatoryResult, AT.* from ACTIVITYTASK AT inner join TASKACTIVITYTASKRELATIONSHIP TATR on AT.id = TATR.activityTaskId where TATR.taskId = " + taskId + " and TATR.finalized = 0"
                + " and AT.activated = 1"
                + " order by AT.exhibitionOrder, AT.description";
        return doQueryBySQL(sql);
    }

    /**
     * True only when the query succeeds and the task has at least one executed link to an activity
     * of any of the three types. Passing the same type more than once narrows the check to fewer
     * distinct types.
     */
    public boolean activityTaskTemplateWasExecutedOnTask(ActivityTaskStructuralFunctionType activityTaskTemplateType01, ActivityTaskStructuralFunctionType activityTaskTemplateType02, ActivityTaskStructuralFunctionType activityTaskTemplateType03,long taskId){
        // The parentheses keep the three type alternatives together. Without them AND would bind
        // tighter than OR, and the executed and taskId conditions would apply to only part of the
        // alternatives.
        String sql = "select ActivityTask.* from ActivityTask"
                + " inner join TaskActivityTaskRelationship on TaskActivityTaskRelationship.activityTaskId = ActivityTask.id"
                + " where TaskActivityTaskRelationship.executed = 1"
                + " and (ActivityTask.activityTaskTemplateType = '" + activityTaskTemplateType01.getType() + "'" +
                " or ActivityTask.activityTaskTemplateType = '" + activityTaskTemplateType02.getType() + "'" +
                " or ActivityTask.activityTaskTemplateType = '" + activityTaskTemplateType03.getType() + "')" +
                " and TaskActivityTaskRelationship.taskId = " + taskId;

        return doQueryBySQL(sql).isOkAndNotEmpty();
    }

    /**
     * Each id adds an or-term to an initially empty Criteria, so ids [3, 8] delete the rows with
     * id 3 or id 8.
     */
    public DataResult<ActivityTask> deleteByIds(List<Long> ids) {
        Criteria criteria = new Criteria();
        for (long id : ids)
            criteria.or("id", id);
        return delete(criteria);
    }

    /**
     * The id filter is built the same way as in deleteByIds. A single update then marks each
     * listed row activated and resets its inactivationTime to 0.
     */
    public DataResult<ActivityTask> activateActivitiesByIds(List<Long> ids) {
        Criteria criteria = new Criteria();
        for (Long id : ids)
            criteria.or("id", id);

        ContentValues values = new ContentValues();
        values.put("activated", true);
        values.put("inactivationTime", 0);

        return update(values, criteria);
    }

    /**
     * Returns activated rows except the listed ids. An empty list adds no clause, so every
     * activated row is returned.
     */
    public DataResult<ActivityTask> retrieveActivatesAndNotIn(List<Long> ids){
        Criteria criteria = new Criteria("activated", true);
        if(ids.size() > 0){
            StringBuilder sb = new StringBuilder();
            sb.append("id not in (");
            // Commas go only between elements, so ids [4, 7] produce the clause id not in (4,7).
            for(int i = 0; i < ids.size(); i++){
                sb.append(ids.get(i));
                if(i < ids.size() - 1){
                    sb.append(',');
                }
            }
            sb.append(")");

            // The hand-built clause string is and-ed onto the activated condition, so both must
            // hold.
            criteria.and(sb.toString());
        }

        return retrieve(criteria);
    }

    /**
     * True when at least one activated template row has type SEND_WHATSAPP or
     * SEND_WHATSAPP_BUSINESS, whatever task it belongs to.
     */
    public boolean thereIsWhatsAppTemplateActivityTask(){
        List<String> activityTaskTemplateTypes = new ArrayList<>();
        activityTaskTemplateTypes.add(ActivityTaskStructuralFunctionType.SEND_WHATSAPP.getType());
        activityTaskTemplateTypes.add(ActivityTaskStructuralFunctionType.SEND_WHATSAPP_BUSINESS.getType());

        Criteria criteria = new Criteria("activityTaskTemplate", true).and("activityTaskTemplateType", "IN", activityTaskTemplateTypes)
                .and("activated", true);

        return getRecordsCount(criteria) > 0;
    }

    /**
     * Every row with confirmClosure 2 or 3 is rewritten to 1; rows with any other value keep
     * theirs.
     */
    public void changeActivityTaskConfirmClosureForLaRepublicaUIVersion(){
        String sql = "update ActivityTask set confirmClosure = 1 where confirmClosure = 2 or confirmClosure = 3";
        doQueryBySQL(sql);
    }

    @Override
    public String[] getOrderByCollumnNames() {
        // Matches the order by clause of retrieveActivitiesFromTask, so default retrievals and
        // that query sort alike.
        return new String[]{"exhibitionOrder", "description"};
    }

    @Override
    public boolean isRetrieveAllWithoutPagination() {
        return true;
    }

    @Override
    public Criteria getDefaultCriteriaToCompare(ActivityTask object) {
        return new Criteria("id", object.getId());
    }

    @Override
    public ActivityTask readFromCursor(Cursor cursor) {
        ActivityTask object = new ActivityTask();

        object.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        object.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        object.setExhibitionOrder(cursor.getInt(cursor.getColumnIndexOrThrow("exhibitionOrder")));
        object.setConfirmClosure(cursor.getInt(cursor.getColumnIndexOrThrow("confirmClosure")));
        // Rows from retrieveActivitiesFromTask carry the computed mandatoryResult column, which
        // takes priority here. Rows from other queries fall back to the stored mandatory column.
        if(isColumnOnCursor(cursor, "mandatoryResult")){
            object.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatoryResult")) == 1);
        }else{
            object.setMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("mandatory")) == 1);
        }
        // A flag reads as true only when its column holds exactly 1; a value of 0, 2 or anything
        // else reads as false.
        object.setExclusive(cursor.getInt(cursor.getColumnIndexOrThrow("exclusive")) == 1);
        object.setExecutionType(cursor.getInt(cursor.getColumnIndexOrThrow("executionType")));
        object.setCommunicationType(cursor.getInt(cursor.getColumnIndexOrThrow("communicationType")));
        object.setLoopExecution(cursor.getInt(cursor.getColumnIndexOrThrow("loopExecution")) == 1);
        object.setPhotosMinCount(cursor.getInt(cursor.getColumnIndexOrThrow("photosMinCount")));
        object.setPhotosMaxCount(cursor.getInt(cursor.getColumnIndexOrThrow("photosMaxCount")));
        object.setPhotoTips(cursor.getString(cursor.getColumnIndexOrThrow("photoTips")));
        object.setTakePhotos(cursor.getInt(cursor.getColumnIndexOrThrow("takePhotos")) == 1);
        object.setActivated(cursor.getInt(cursor.getColumnIndexOrThrow("activated")) == 1);
        object.setInactivationTime(cursor.getLong(cursor.getColumnIndexOrThrow("inactivationTime")));
        object.setPreviousActivityId(cursor.getLong(cursor.getColumnIndexOrThrow("previousActivityId")));
        object.setAlternativeId(cursor.getString(cursor.getColumnIndexOrThrow("alternativeId")));
        object.setAccelerated(cursor.getInt(cursor.getColumnIndexOrThrow("accelerated")) == 1);
        object.setShowGpsNotCapturedConfirmationMessage(cursor.getInt(cursor.getColumnIndexOrThrow("showGpsNotCapturedConfirmationMessage")) == 1);
        object.setGpsMandatory(cursor.getInt(cursor.getColumnIndexOrThrow("gpsMandatory")) == 1);
        object.setCaptureGps(cursor.getInt(cursor.getColumnIndexOrThrow("captureGps")) == 1);
        object.setActivityTypeId(cursor.getLong(cursor.getColumnIndexOrThrow("activityTypeId")));
        // Several fields use column names that differ from the model names: shareDataType lives in
        // showShareDataOfDataCheckingButton, the obstructive validation mode in
        // obstructiveActivityValidationType, and sideMenuOptionExecution in
        // sideMenuMandatoryAsFirstExecution.
        object.setShareDataType(cursor.getInt(cursor.getColumnIndexOrThrow("showShareDataOfDataCheckingButton")));
        object.setCanSuspendExecution(cursor.getInt(cursor.getColumnIndexOrThrow("canSuspendExecution")) == 1);
        object.setUrlIconDownload(cursor.getString(cursor.getColumnIndexOrThrow("urlIconDownload")));
        object.setShowCodeForCancellation(cursor.getInt(cursor.getColumnIndexOrThrow("showCodeForCancellation")) == 1);
        // The mode is stored as an integer identifier and turned back into a mode with
        // parseByIdentifier, which reverses the getIdentifier call used when writing.
        object.setAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("ancestorActivityValidationType"))));
        object.setActivityTaskTemplate(cursor.getInt(cursor.getColumnIndexOrThrow("activityTaskTemplate")) == 1);
        object.setActivityTaskTemplateType(cursor.getString(cursor.getColumnIndexOrThrow("activityTaskTemplateType")));
        object.setRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit(cursor.getInt(cursor.getColumnIndexOrThrow("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit")) == 1);
        object.setObstructiveAncestorActivityValidationType(AncestorActivitiesValidationMode.parseByIdentifier(cursor.getInt(cursor.getColumnIndexOrThrow("obstructiveActivityValidationType"))));
        object.setRetroalimentation(cursor.getString(cursor.getColumnIndexOrThrow("retroalimentation")));
        object.setShowCancelMessageOnExit(cursor.getInt(cursor.getColumnIndexOrThrow("showCancelMessageOnExit")) == 1);
        object.setShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection(cursor.getInt(cursor.getColumnIndexOrThrow("showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection")) == 1);
        object.setMessageOfFinalizeTask(cursor.getString(cursor.getColumnIndexOrThrow("messageOfFinalizeTask")));
        object.setConsiderWorkingJourney(cursor.getInt(cursor.getColumnIndexOrThrow("considerWorkingJourney")) == 1);
        object.setNegativeExecution(cursor.getInt(cursor.getColumnIndexOrThrow("negativeExecution")) == 1);
        object.setWorkingJourneyControl(cursor.getInt(cursor.getColumnIndexOrThrow("workingJourneyControl")));
        object.setSideMenu(cursor.getInt(cursor.getColumnIndexOrThrow("sideMenu")) == 1);
        object.setSideMenuOptionExecution(cursor.getInt(cursor.getColumnIndexOrThrow("sideMenuMandatoryAsFirstExecution")));
        object.setSideMenuMandatoryFirstExecutionMessage(cursor.getString(cursor.getColumnIndexOrThrow("sideMenuMandatoryFirstExecutionMessage")));
        object.setShowExecutionsOnDashboard(cursor.getInt(cursor.getColumnIndexOrThrow("showExecutionsOnDashboard")) == 1);
        object.setBatchExecutionType(cursor.getInt(cursor.getColumnIndexOrThrow("batchExecutionType")));

        return object;
    }

    @Override
    public void setContentValuesToCreateOrUpdate(ActivityTask object, ContentValues values) {
        // The id is always written, so the caller supplies the key. Keep these column names
        // matched to readFromCursor, whose getColumnIndexOrThrow throws on any column it cannot
        // find.
        values.put("id", object.getId());
        values.put("description", object.getDescription());
        values.put("exhibitionOrder", object.getExhibitionOrder());
        values.put("confirmClosure", object.getConfirmClosure());
        // mandatory is written from whatever the object holds. For an object loaded by
        // retrieveActivitiesFromTask, that is the merged mandatoryResult rather than the stored
        // column.
        values.put("mandatory", object.isMandatory() ? 1 : 0);
        values.put("exclusive", object.isExclusive() ? 1 : 0);
        values.put("executionType", object.getExecutionType());
        values.put("communicationType", object.getCommunicationType());
        values.put("loopExecution", object.isLoopExecution() ? 1 : 0);
        values.put("photosMinCount", object.getPhotosMinCount());
        values.put("photosMaxCount", object.getPhotosMaxCount());
        values.put("photoTips", object.getPhotoTips());
        values.put("takePhotos", object.isTakePhotos() ? 1 : 0);
        values.put("activated", object.isActivated() ? 1 : 0);
        values.put("inactivationTime", object.getInactivationTime());
        values.put("previousActivityId", object.getPreviousActivityId());
        values.put("alternativeId", object.getAlternativeId());
        values.put("accelerated", object.isAccelerated());
        values.put("showGpsNotCapturedConfirmationMessage", object.getShowGpsNotCapturedConfirmationMessage() ? 1 : 0);
        values.put("gpsMandatory", object.isGpsMandatory() ? 1 : 0);
        values.put("captureGps", object.isCaptureGps() ? 1 : 0);
        values.put("activityTypeId", object.getActivityTypeId());
        values.put("showShareDataOfDataCheckingButton", object.getShareDataType());
        values.put("canSuspendExecution", object.canSuspendExecution());
        values.put("urlIconDownload", object.getUrlIconDownload());
        values.put("showCodeForCancellation", object.isShowCodeForCancellation());
        // Both validation modes are dereferenced here, so they must be non-null before a write.
        values.put("ancestorActivityValidationType", object.getAncestorActivityValidationType().getIdentifier());
        values.put("activityTaskTemplate", object.isActivityTaskTemplate() ? 1 : 0);
        values.put("activityTaskTemplateType", object.getActivityTaskTemplateType());
        values.put("recordAudioUntilFinalizeActivityOrExceedAudioTimeLimit", object.isRecordAudioUntilFinalizeActivityOrExceedAudioTimeLimit() ? 1 : 0);
        values.put("obstructiveActivityValidationType", object.getObstructiveAncestorActivityValidationType().getIdentifier());
        values.put("retroalimentation", object.getRetroalimentation());
        values.put("showCancelMessageOnExit", object.isShowCancelMessageOnExit());
        values.put("showSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection", object.isShowSectionsAndConferenceScreenWhenActivityTaskHasOnlyOneSection());
        values.put("messageOfFinalizeTask", object.getMessageOfFinalizeTask());
        values.put("considerWorkingJourney", object.isConsiderWorkingJourney());
        values.put("negativeExecution", object.isNegativeExecution());
        values.put("workingJourneyControl", object.getWorkingJourneyControl());
        values.put("sideMenu", object.isSideMenu());
        values.put("sideMenuMandatoryAsFirstExecution", object.getSideMenuOptionExecution());
        values.put("sideMenuMandatoryFirstExecutionMessage", object.getSideMenuMandatoryFirstExecutionMessage());
        values.put("showExecutionsOnDashboard", object.isShowExecutionsOnDashboard());
        values.put("batchExecutionType", object.getBatchExecutionType());
    }

}

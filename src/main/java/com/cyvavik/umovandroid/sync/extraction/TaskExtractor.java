/*
 * Turns each downloaded task record into a Task by reading its columns in a fixed order, then
 * creates it or updates it. The choice depends on whether its id was stored when extraction began
 * or was created earlier in the same pass. onExtractBegin must run before any extractRecord call,
 * because it loads the stored ids and the deleted task ids from AppRuntime; until then both sets
 * are null. Records whose id is in the deleted set are ignored. Every stored id is collected,
 * written through TaskConferenceService in onExtractEnd, and the deleted ids in AppRuntime are
 * cleared afterwards.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.service.SystemParametersService;

import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.TaskConferenceService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.CleanerAccentsAndCedilla;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskExtractor extends EntityExtractor {

    /**
     * Ids of every task created or updated in this pass, in arrival order; an id that arrives
     * twice is listed twice.
     */
    private final List<Long> confirmTasks;

    /**
     * Starts as the ids stored at onExtractBegin and grows with each create, so a second record
     * for a new id in the same pass becomes an update instead of a second create.
     */
    private HashSet<Long> ids;

    private final TaskService taskService;

    private final SystemParameters systemParameters;

    private final CleanerAccentsAndCedilla cleanerAccentsAndCedilla;

    private final Context context;

    /**
     * Holds ids as strings, so lookups must convert the numeric id with String.valueOf.
     */
    private Set<String> deletedTasksIds;

    public TaskExtractor(final Context context) {
        super();

        this.context = context;
        confirmTasks = new ArrayList<Long>();

        taskService = new TaskService(context);
        // Loaded once per extractor; the has-created-at-least-one-task flag set by onExtractBegin
        // and createOrUpdate lives on this instance.
        systemParameters = new SystemParametersService(context).getSystemParameters();
        cleanerAccentsAndCedilla = new CleanerAccentsAndCedilla();
    }

    /**
     * A create sets the has-created-at-least-one-task flag and adds the id to ids; an update
     * leaves both unchanged.
     */
    private void createOrUpdate(final Task task) {
        if (shouldUpdate(task.getId())) {
            this.taskService.update(task);
        } else {
            this.systemParameters.setHasCreateLeastOneTask(true);
            this.taskService.create(task);
            this.ids.add(task.getId());
        }
    }

    private boolean shouldUpdate(final Long taskId) {
        return this.ids.contains(taskId);
    }

    @Override
    public void extractRecord(final RecordData recordData) {
        final long id = recordData.getNextLong();
        // A deleted id returns before any other column is read, so no Task is built, stored or
        // confirmed for it.
        if(deletedTasksIds.contains(String.valueOf(id))){
            return;
        }

        // Columns are read strictly by position, and each skip consumes one column that Task does
        // not keep; adding, removing or reordering a read shifts every later field.
        Task task = new Task();

        task.setId(id);
        task.setLocationId(recordData.getNextLong());
        task.setDateAndTime(recordData.getNextString());
        task.setObservation(recordData.getNextString());
        task.setPriority(recordData.getNextInt());
        task.setCustomField1(recordData.getNextString());
        task.setCustomField2(recordData.getNextString());
        task.setCustomField3(recordData.getNextString());
        task.setCustomField4(recordData.getNextString());
        task.setCustomField5(recordData.getNextString());
        task.setCustomField6(recordData.getNextString());
        task.setCustomField7(recordData.getNextString());
        task.setCustomField8(recordData.getNextString());
        task.setCustomField9(recordData.getNextString());
        task.setCustomField10(recordData.getNextString());
        task.setDescription(recordData.getNextString());
        // Ordination is stored upper-cased, e.g. "b2" becomes "B2".
        task.setOrdination(recordData.getNextString().toUpperCase());
        task.setExpectedEndingDateAndTime(recordData.getNextString());
        task.setBeforeStartTaskMinutesTolerance(recordData.getNextString());
        task.setAfterStartTaskMinutesTolerance(recordData.getNextString());
        recordData.skip(); //mustStartTask
        recordData.skip(); //startTaskInSolicitationOrder
        task.setBeforeFinishTaskMinutesTolerance(recordData.getNextString());
        task.setAfterFinishTaskMinutesTolerance(recordData.getNextString());
        recordData.skip(); //mustFinishTask
        recordData.skip(); //activityTaskExecutionType
        recordData.skip(); //activityTaskUrlIconOnIos
        recordData.skip(); //activityTaskAlternativeId
        task.setRecreateTaskAfterFinish(recordData.getNextBooleanAs1Or0());
        task.setAcceleratedActivityTaskId(recordData.getNextLong());
        recordData.skip(); //recreateTaskAccelerateDateTime
        recordData.skip(); //recreateTaskExpectedEndingDateAndTime
        recordData.skip(); //recreateTaskActivityTaskParentId
        // An unlabelled column, consumed only to keep the positions aligned.
        recordData.skip();
        task.setLocationDescription(recordData.getNextString());
        task.setLocationAddress(recordData.getNextString());
        task.setLocationAlternativeId(recordData.getNextString());
        task.setUrlIconDownload(recordData.getNextString());
        task.setValidateDateTime(recordData.getNextBooleanAs1Or0());
        task.setGroupingField(recordData.getNextString());
        // TextUtils.isEmpty covers both null and "", so either is replaced by the marker
        // "<TASK_WITHOUT_GROUP>" and every task ends up with a grouping value.
        if(TextUtils.isEmpty(task.getGroupingField())){
            task.setGroupingField("<TASK_WITHOUT_GROUP>");
        }
        recordData.skip(); //hasHistorical
        task.setTaskTypeId(recordData.getNextLong());
        task.setAlternativeId(recordData.getNextString());
        task.setLocationCorporateName(recordData.getNextString());
        task.setTaskToken(recordData.getNextString());
        task.setGrouping(recordData.getNextString());
        task.setMustAutomaticStart(recordData.getNextBooleanAs1Or0());
        recordData.skip(); //syncCounter
        task.setTaskTypeDescription(recordData.getNextString());


        // The search columns hold text passed through CleanerAccentsAndCedilla. The combined
        // column joins alternative id, description, address and observation with " | ".
        task.setSearchableColumnWithoutAccentsAndCedilla(
                     getValueForSearchableColumnWithoutAccentsAndCedilla(task.getLocationAlternativeId(),
                             task.getLocationDescription(), task.getLocationAddress(), task.getObservation()));
        task.setSearchableLocationAlternativeIdColumn(getTextWithoutAccentsAndCedilla(task.getLocationAlternativeId()));
        task.setSearchableLocationDescriptionColumn(getTextWithoutAccentsAndCedilla(task.getLocationDescription()));
        task.setSearchableLocationAddressColumn(getTextWithoutAccentsAndCedilla(task.getLocationAddress()));
        task.setSearchableObservationColumn(getTextWithoutAccentsAndCedilla(task.getObservation()));
        task.setSearchableLocationCorporateNameColumn(getTextWithoutAccentsAndCedilla(task.getLocationCorporateName()));
        task.setSearchableAlternativeIdColumn(getTextWithoutAccentsAndCedilla(task.getAlternativeId()));

        createOrUpdate(task);


        // Confirmed only after createOrUpdate returns, so a task whose store call throws is not
        // confirmed.
        confirmTasks.add(task.getId());

    }

    @Override
    public CrudService getService() {
        return taskService;
    }

    public String getTextWithoutAccentsAndCedilla(final String text) {
        return cleanerAccentsAndCedilla.getCleanAndLowerCase(text);
    }

    /**
     * Joins four cleaned values with " | " in the order alternative id, description, address,
     * observation, e.g. four values a, b, c, d give "a | b | c | d" after cleaning.
     */
    public String getValueForSearchableColumnWithoutAccentsAndCedilla(final String alternativeId, final String locationDescription, final String locationAddress, final String taskObservation) {
       return  cleanerAccentsAndCedilla.getCleanAndLowerCase(alternativeId) + " | "
                + cleanerAccentsAndCedilla.getCleanAndLowerCase(locationDescription) + " | "
                + cleanerAccentsAndCedilla.getCleanAndLowerCase(locationAddress) + " | "
                + cleanerAccentsAndCedilla.getCleanAndLowerCase(taskObservation);
    }

    @Override
    public void onExtractBegin() {
        // Reset at the start so the flag ends up true only if this pass creates at least one task.
        systemParameters.setHasCreateLeastOneTask(false);
        // One snapshot per pass; shouldUpdate reads it and createOrUpdate extends it.
        ids = taskService.retrieveAllIds();
        deletedTasksIds = AppRuntime.getInstance().getDeletedTasksIds();
    }

    @Override
    public void onExtractEnd() {
        final CrudService<Long> taskConferenceService =
                new TaskConferenceService(context);
        // One conference entry per confirmed id, including repeats.
        for (final Long taskId : confirmTasks) {
            taskConferenceService.create(taskId);
        }
        // Cleared only after the pass, so the deleted ids filter every record extracted in it.
        AppRuntime.getInstance().clearDeletedTasksIds();
    }
}

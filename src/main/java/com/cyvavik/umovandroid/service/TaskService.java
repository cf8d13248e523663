/*
 * Keeps the local task table consistent with the rules that surround it. It covers the cascading
 * deletes, display text and sort keys built from system parameters, start-time and priority
 * checks, execution-radius tests, and the finishing or recreation of a task after one of its
 * activities runs. `delete` is the hub for removal, and `finishTask`,
 * `deleteAlreadyFinalizedTasks` and the sync cleanup all build on it. Tasks created on the device
 * carry negative ids from `generateNextTaskId`, with the greatest-task-id system parameter raised
 * in `onTaskIdSaved`; `changeIds` later swaps them for central ids in the task table and in the
 * dependent historical, relationship and custom-field services. `loadTasks` and the listing
 * methods fill the shared `TaskExecutionManager` singleton, whose show mode chooses between full
 * listing and search.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionShowTasks;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.dao.listener.CreateListener;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.type.CustomFieldEntityType;
import com.cyvavik.umovandroid.lib.type.CustomFieldStructuralFunctionType;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.lib.vo.CustomField;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.DeletedTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SearchTaskAndLocationField;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Task Business Service class.
 */
public class TaskService extends CrudService<Task> implements CreateListener<Task> {

    //ParameterService are used on validations
    public final SystemParametersService systemParametersService;
    /**
     * Same DAO instance handed to the superclass. The constructor registers this service as its
     * create listener.
     */
    public final TaskDAO taskDao;
    /**
     * Read by the priority check to decide whether tasks are compared only within the selected
     * activity type.
     */
    public final FeatureToggleService featureToggleService;
    /**
     * Instance kept for `loadTasks`, `recreateTask` and the executed-activity check. Several other
     * methods fetch their relationship service from the service provider instead.
     */
    public final TaskActivityTaskRelationshipService taskActivityTaskRelationshipService;

    /**
     * Convenience form that builds its own `TaskDAO` from the context.
     */
    public TaskService(Context context) {
        this(context, new TaskDAO(context));
    }

    /**
     * Each collaborating service is built from the same context. The DAO must be the one used by
     * `CrudService`, so that creates going through the base class reach the listener registered
     * here.
     */
    public TaskService(Context context, TaskDAO taskDao) {
        super(taskDao);
        this.systemParametersService = new SystemParametersService(context);
        this.taskDao = taskDao;
        // Lets the DAO call `beforeCreate` and `afterCreate`, which keeps the greatest-task-id
        // parameter in step with newly created ids.
        taskDao.setCreateListener(this);
        featureToggleService = new FeatureToggleService(context);
        taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(context);
    }

    /**
     * Removes the task row, then its custom field values, its task–activity relationships and its
     * exceeded-execution-time records, and the location as well once no task remains on it. The
     * dependent cleanup runs even when the row deletion itself failed. The returned result is the
     * row deletion's, unless that succeeded and the location deletion failed; then a failed result
     * carrying the location message is returned.
     */
    @Override
    public DataResult<Task> delete(Task task) {
        DataResult<Task> dataResult = super.delete(task);

        CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
        customFieldValueService.deleteByTaskId(task.getId());

        taskActivityTaskRelationshipService.deleteByTaskId(task.getId());

        // The count is taken after the row is gone, so the deleted task is not counted. For
        // example, with two tasks on location 7, deleting one leaves a count of 1 and the location
        // stays.
        int numberOfTasksInLocation = taskDao.getTasksCountForLocation(task.getLocationId());
        if (numberOfTasksInLocation == 0) {
            LocationService locationService = new LocationService(getContext());
            DataResult<Location> locationDataResult = locationService.deleteByCentralId(task.getLocationId());

            // A failed location delete still clears the location's custom field values. A
            // task-deletion failure keeps precedence because `dataResult` is only replaced while
            // it is still OK.
            if (!locationDataResult.isOk() && dataResult.isOk()) {
                customFieldValueService.deleteByLocationId(task.getLocationId());
                dataResult = new DataResult<Task>(false, locationDataResult.getMessage(), null);
            }
        }
        
        getServiceProvider().getService(TaskExceededExecutionTimeService.class).deleteByTaskId(task.getId());
        
        return dataResult;
    }

    /**
     * Nothing has to happen before a create; the method exists only to satisfy `CreateListener`.
     */
    @Override
    public void beforeCreate(Task entity) {

    }

    /**
     * Only the new id is set on the change, and `updateOnMemory` is false, so just the greatest-id
     * bookkeeping runs. For example, a new id of -12 becomes 12 and raises the stored greatest id
     * from 11 to 12.
     */
    @Override
    public void afterCreate(Task task) {
        TaskIdChange taskIdChange = new TaskIdChange();
        taskIdChange.setNewId(task.getId());
        // A fresh parameters object is loaded here rather than reusing one, because
        // `onTaskIdSaved` compares against and writes back the object it is given.
        onTaskIdSaved(taskIdChange, false, new SystemParametersService(getContext()).getSystemParameters());
    }

    /**
     * After every update, historicals and incomplete-execution state that no longer match the
     * task's activities are cleaned up. Both results are merged into one `DataResult`.
     */
    @Override
    public DataResult<Task> update(Task task) {
        DataResult<Task> result = super.update(task);
        DataResult<Task> clearInvalidIncompletedDataDataResult = clearInvalidIncompletedData(task);

        return new DataResult<Task>(result, clearInvalidIncompletedDataDataResult);
    }

    /**
     * Ordination way and list limit come from the system parameters, and the direction from
     * `getOrderByTypeAscOrDscFromRetrieveTasks`. `loadTasks` uses this list for the key-0 bucket
     * when grouping by activity type.
     */
    public List<Task> getListTaskWithoutActivityType() {
        SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        int ordinationWayTask = systemParameters.getOrdinationWayTask();
        int limitListTasks = systemParameters.getLimitListTasks();

        String orderByAscOrDesc = getOrderByTypeAscOrDscFromRetrieveTasks();

        return taskDao.retrieveTasksWithoutActivityType(ordinationWayTask, limitListTasks, orderByAscOrDesc).getQueryResult();
    }

    /**
     * Looks tasks up by the location's central id, not its local id.
     */
    public DataResult<Task> getTasksForLocation(Location location) {
        return taskDao.getTasksForLocation(location.getCentralId());
    }

    public List<WebRouterSchedule> getWebRouterSchedules(SystemParameters systemParameters, ActivityType selectedActivityType) {
        return taskDao.getWebRouterSchedules(systemParameters, selectedActivityType);
    }

    /**
     * Replays the `DeletedTask` log written by `finishTask`. Each entry becomes a minimal `Task`
     * holding only an id and a location id, which is what `delete`'s own steps read, and is run
     * through the full delete cascade.
     */
    public void deleteAlreadyFinalizedTasks() {
        CrudService<DeletedTask> deletedTaskCrudService = new DeletedTaskService(getContext());

        List<DeletedTask> deletedTasks = deletedTaskCrudService.retrieveAll().getQueryResult();

        for (DeletedTask deletedTask : deletedTasks) {
            Task task = new Task();
            task.setId(deletedTask.getTaskId());
            task.setLocationId(deletedTask.getLocationId());

            this.delete(task);
        }

        // The log is emptied whatever the individual deletes returned, because their results are
        // not checked.
        deletedTaskCrudService.deleteAll();
    }


    /**
     * Clears every task, every location and every exceeded-execution-time record. Unlike `delete`,
     * it does not touch custom field values or task–activity relationships.
     */
    @Override
    public DataResult<Task> deleteAll() {
        DataResult<Task> queryResult = super.deleteAll();

        LocationService locationService = new LocationService(getContext());

        DataResult<Location> locationDataResult = locationService.deleteAll();
        
        getServiceProvider().getService(TaskExceededExecutionTimeService.class).deleteAll();

        // Same precedence as in `delete`: a location failure is only reported when the task wipe
        // itself succeeded.
        if (!locationDataResult.isOk() && queryResult.isOk()) {
            queryResult = new DataResult<Task>(false, locationDataResult.getMessage(), null);
        }

        return queryResult;
    }

    /**
     * Removes local tasks whose central ids the sync no longer sent; which duplicated tasks
     * survive is decided by the DAO query. A task currently being executed is still deleted, after
     * the user is shown a message whose callback returns to the task list.
     */
    public void deleteTasksNotInListSentBySyncButKeepDuplicatedTasks(List<Long> listCentralIdSentBySync, boolean isBackgroundExecution) {
        List<Task> tasksToDelete = retrieveTasksNotInListSentBySyncButKeepDuplicatedTasks(listCentralIdSentBySync).getQueryResult();

        ExecutionStateService executionStateService = new ExecutionStateService(getContext());
        // Read once before the loop and compared to each deleted task. An incomplete activity
        // pointing at a removed task is cleared, so nothing is left referring to a missing task.
        ExecutionState executionState = executionStateService.getExecutionState();

        for (Task task : tasksToDelete) {
            if (taskToBeDeletedIsRunning(task)) {
                showDeletedTaskMessageAndBackToTasksList(task);
            }

            deleteTaskAndAllHistoricalsByTask(task, isBackgroundExecution);

            if (executionState != null && executionState.getIncompleteItemTaskId() == task.getId()) {
                executionStateService.clearIncompleteActivityInformation();
            }
        }
    }

    public DataResult<Task> retrieveTasksNotInListSentBySyncButKeepDuplicatedTasks(List<Long> listCentralIdSentBySync) {
        return taskDao.retrieveTasksNotInListSentBySyncButKeepDuplicatedTasks(listCentralIdSentBySync);
    }

    /**
     * Historicals and their children go first, with the background flag passed through, and then
     * the task goes through the normal `delete` cascade.
     */
    public DataResult<Task> deleteTaskAndAllHistoricalsByTask(Task task, boolean isBackgroundExecution) {
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());

        activityHistoricalService.deleteHistoricalsAndChildrenByTask(task, isBackgroundExecution);

        return delete(task);
    }

    /**
     * Compares ids with the task held by the `TaskExecutionManager` singleton. The result is false
     * when nothing is executing.
     */
    private boolean taskToBeDeletedIsRunning(Task task) {
        BaseEntity currentTask = TaskExecutionManager.getInstance().getCurrentTask();

        return currentTask != null && currentTask.getId() == task.getId();
    }

    /**
     * The message is formatted with the task id and shown on the current activity.
     * `backToTasksList` is handed over as the callback.
     */
    private void showDeletedTaskMessageAndBackToTasksList(Task task) {
        String message = getContext().getString(R.string.deletedTaskOnExecution, String.valueOf(task.getId()));

        MaterialDesignShowMessageService.getInstance().showSimpleMessage(ViewController.getCurrentActivity(), null, message,
                () -> backToTasksList(), false, null);
    }

    public static void backToTasksList() {
        clearTaskExecutionAndShowTasks();
    }

    /**
     * Execution state is cleared in the manager before `ActionShowTasks` runs on the current
     * activity, so the list is not shown with a stale current task.
     */
    private static void clearTaskExecutionAndShowTasks() {
        TaskExecutionManager.getInstance().clearActivityTaskExecution();
        ActionShowTasks actionShowTasks = new ActionShowTasks(ViewController.getCurrentActivity());
        actionShowTasks.execute();
    }

    /**
     * Plain concatenation, so the base must already end with its own separator. For example, base
     * "p/", id 42 and parameter "c" give "p/42/c".
     */
    public String getPublicLinkUrlFromTask(String basePublicLink, long taskCentralId, String controllerParameter) {
        return basePublicLink + taskCentralId + "/" + controllerParameter;
    }

    /**
     * Derives the task's display text and sort key from the location, the task and the system
     * parameters, and writes them to the DB only when `updateTaskOnDB` is set. It returns true
     * when nothing was written. `task.getLocation()` must be non-null because its address and
     * description are read unconditionally.
     */
    public boolean updateTaskDescriptionAndOrdination(Task task, boolean updateTaskOnDB) {
        Location location = task.getLocation();
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        String taskDescription = null;
        String taskOrdination = null;
        DateFormatter dateFormatter = new DateFormatter();
        String addressLocation = location.getFormattedAddress();

        // Exhibition way 1 uses the location description; 2 uses the formatted address, falling
        // back to the description when the address is empty; 3 uses the observation when it is not
        // blank; 4 uses the localized date followed by the description.
        switch (systemParameters.getExhibitionWayTask()) {
            case 1:
                taskDescription = location.getDescription();
                break;
            case 2:
                if (addressLocation.length() > 0) {
                    taskDescription = addressLocation;
                } else {
                    taskDescription = location.getDescription();
                }
                break;
            case 3:
                // Trimming is used only to test for blank text; the observation is stored
                // untrimmed.
                if (task.getObservation().trim().length() > 0) {
                    taskDescription = task.getObservation();
                } else {
                    taskDescription = location.getDescription();
                }
                break;
            case 4:
                String date = dateFormatter.convertStringInternalFormatToStringLocalizedFormat(task.getDateAndTime());
                taskDescription = date + " " + location.getDescription();
                break;
        }

        // Ordination ways 1 and 2 follow the same rules as the description. Way 4 builds a date,
        // time and priority key. Any other value, including 3, leaves the ordination unchanged.
        switch (systemParameters.getOrdinationWayTask()) {
            case 1:
                taskOrdination = location.getDescription();
                break;
            case 2:
                if (addressLocation.length() > 0) {
                    taskOrdination = addressLocation;
                } else {
                    taskOrdination = location.getDescription();
                }
                break;
            case 4:
                taskOrdination = createOrderByAttributeByDateTimeAndPriority(task);
                break;
        }

        // A null value means no case matched, so the task keeps the value it already had.
        if (taskDescription != null) {
            task.setDescription(taskDescription);
        }

        if (taskOrdination != null) {
            task.setOrdination(taskOrdination);
        }

        boolean updateWasSuccessful = true;

        if (updateTaskOnDB) {
            DataResult<Task> dataResult = update(task);
            updateWasSuccessful = dataResult.isOk();
        }

        return updateWasSuccessful;
    }

    /**
     * Builds the key "yyyyMMdd HH:mm" followed by an 18-digit priority, with zero padding so that
     * comparing strings orders by date, then time, then priority. For example, year 987, March 5
     * at 9:07 with priority 3 gives "09870305 09:07 000000000000000003".
     */
    private String createOrderByAttributeByDateTimeAndPriority(Task task) {
        StringBuffer orderByAttribute = new StringBuffer();

        String sDateAndTime = task.getDateAndTime();

        DateFormatter dateFormatter = new DateFormatter();
        Date date = dateFormatter.convertStringInternalFormatToDateAndTime(sDateAndTime);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String year = calendar.get(Calendar.YEAR) + "";
        year = formatString("0000", year);

        // `Calendar.MONTH` is zero-based, so March comes back as 2 and is stored as "03".
        int month = calendar.get(Calendar.MONTH) + 1;
        String sMonth = month + "";
        sMonth = formatString("00", sMonth);

        String day = calendar.get(Calendar.DAY_OF_MONTH) + "";
        day = formatString("00", day);

        String timeIntervalStart = "" + calendar.get(Calendar.HOUR_OF_DAY);
        timeIntervalStart = formatString("00", timeIntervalStart);

        String minutes = "" + calendar.get(Calendar.MINUTE);
        minutes = formatString("00", minutes);

        int priority = task.getPriority();
        String intPriority = "" + priority;
        // Eighteen digits keep string order equal to numeric order for non-negative priorities up
        // to that length.
        intPriority = formatString("000000000000000000", intPriority);

        orderByAttribute.append(year).append(sMonth).append(day).append(' ')
                .append(timeIntervalStart).append(':').append(minutes).append(' ')
                .append(intPriority);

        return orderByAttribute.toString();
    }

    /**
     * Left-pads `value` with the leading characters of `format` up to the format's length. For
     * example, ("00", "7") gives "07" and ("0000", "987") gives "0987". `value` must not be longer
     * than `format`, or the substring end becomes negative and `substring` throws.
     */
    private String formatString(String format, String value) {
        return format.substring(0, format.length() - value.length()) + value;
    }

    /**
     * Produces "day start", "day start - end" or "day start - endDay end", in localized formats.
     * It returns "" when the start cannot be parsed. The end is left out when it is missing or its
     * raw string equals the start's. For example, 08:00 to 10:00 on one day gives "<day> 08:00 -
     * 10:00".
     */
    public String getFormattedExpectedStartDateAndEndDate(Task task) {
        DateFormatter dateFormatter = new DateFormatter();
        Date startDate = dateFormatter.convertStringInternalFormatToDateAndTime(task.getDateAndTime());
        Date endDate = dateFormatter.convertStringInternalFormatToDateAndTime(task.getExpectedEndingDateAndTime());

        String startDay = dateFormatter.convertDateToStringLocalizedFormat(startDate);
        String endDay = dateFormatter.convertDateToStringLocalizedFormat(endDate);
        String startTime = dateFormatter.convertTimeToStringLocalizedFormat(startDate);
        String endTime = dateFormatter.convertTimeToStringLocalizedFormat(endDate);

        if (startDate != null) {
            // Same-day detection compares the localized day strings, whereas equality of start and
            // end compares the raw internal strings.
            boolean sameDay = startDay.equals(endDay);
            boolean sameDateAndTime = task.getDateAndTime().equals(task.getExpectedEndingDateAndTime());

            if (endDate != null && !sameDateAndTime) {
                if (sameDay) {
                    return startDay + " " + startTime + " - " + endTime;
                }
                return startDay + " " + startTime + " - " + endDay + " " + endTime;
            }

            return startDay + " " + startTime;
        }

        return "";
    }

    /**
     * Uses the location already attached to the task, or else the first location found by its
     * central id. The result is null when there is no location or either coordinate is missing.
     * The calculator's kilometre result is scaled to metres; for example, 1.25 becomes 1250.0.
     */
    public Double getTaskDistanceToCoordinatesInMeters(Task task, double latitude, double longitude) {
        Location location = task.getLocation();

        if (location == null) {
            LocationService locationService = getServiceProvider().getService(LocationService.class);
            DataResult<Location> locationDataResult = locationService.retrieveByCentralId(task.getLocationId());

            if (locationDataResult.getQueryResult().size() > 0) {
                location = locationDataResult.getQueryResult().get(0);
            }
        }

        Double distance = null;

        if (location != null) {
            Double locationLatitude = location.getLatitude();
            Double locationLongitude = location.getLongitude();

            if (locationLatitude != null && locationLongitude != null) {
                distance = new GeoCoordinateCalculator().calculateDistance(locationLatitude, locationLongitude,
                        latitude, longitude, false);
            }
        }

        // Calculated distance is in kilometers
        return distance != null ? Double.valueOf(distance.doubleValue() * 1000.0) : distance;
    }

    /**
     * The parameters come as limit then ordination, the reverse of `getTasksByActivityType`, so
     * callers must keep the order straight.
     */
    public List<Task> getTasksWithoutGroupingByActivityType(int limitListTasks, int ordinationWayTask) {
        String orderByAscOrDesc = getOrderByTypeAscOrDscFromRetrieveTasks();

        return taskDao.retrieveAllTasksWithoutGroupedByActivityType(ordinationWayTask, limitListTasks, orderByAscOrDesc).getQueryResult();
    }

    /**
     * Filters by activity type id and passes ordination before limit to the DAO.
     */
    public List<Task> getTasksByActivityType(long classificationTypeId, int ordinationWayTask, int limitListTasks) {
        String orderByAscOrDesc = getOrderByTypeAscOrDscFromRetrieveTasks();

        return taskDao.retrieveTasksFilteredByActivityType(classificationTypeId, ordinationWayTask, limitListTasks,
                orderByAscOrDesc).getQueryResult();
    }

    /**
     * Attaches the first location matching the task's location id. It returns null when no task
     * has this id, and the task without a location when none is found.
     */
    public Task retrieveTaskWithLocal(long id) {

        LocationService locationService = getServiceProvider().getService(LocationService.class);

        Task task = retrieveById(id);

        if (task != null) {

            DataResult<Location> locationDataResult = locationService.retrieveByCentralId(task.getLocationId());

            if (locationDataResult.getQueryResult().size() > 0) {
                task.setLocation(locationDataResult.getQueryResult().get(0));
            }
        }

        return task;
    }

    /**
     * The DAO collects the values of the "id" column into a set.
     */
    public HashSet<Long> retrieveAllIds() {
        return taskDao.retrieveAllIds("id");
    }

    /**
     * Automatically executed tasks use the same ASC/DESC direction as the task lists.
     */
    public DataResult<Task> retrieveTasksWithAutomaticExecution() {
        return taskDao.retrieveTasksWithAutomaticExecution(getOrderByTypeAscOrDscFromRetrieveTasks());
    }

    /**
     * Looks up the execution-radius structural field on the location or on the task, depending on
     * the feature toggle, and queries tasks against it. When no such field is configured, an OK
     * result built with no data is returned.
     */
    public DataResult<Task> retrieveTasksWithExecutionRadiusRelatedToSomeActivity(List<ActivityTask> activityTasks) {
        FeatureToggle featureToggle = new FeatureToggleService(getContext()).getFeatureToggle();
        CustomField executionRadiusCustomField = loadExecutionRadiusCustomField(featureToggle);

        if (executionRadiusCustomField != null) {
            return taskDao.retrieveTasksThatExecuteBasedOnExecutionRadius(executionRadiusCustomField, activityTasks,
                    featureToggle.isGetExecutionRadiusFieldsFromLocation());
        }

        return new DataResult<>(true, null, null);
    }

    /**
     * The same toggle decides the entity type in `isTaskInsideExecutionRadius`, so both methods
     * read the radius from the same place.
     */
    private CustomField loadExecutionRadiusCustomField(FeatureToggle featureToggle) {
        CustomFieldEntityType entityType = featureToggle.isGetExecutionRadiusFieldsFromLocation()
                ? CustomFieldEntityType.LOCATION : CustomFieldEntityType.TASK;

        return getServiceProvider().getService(CustomFieldService.class).retrieveStructuralCustomField(entityType,
                CustomFieldStructuralFunctionType.EXECUTION_RADIUS);
    }

    public DataResult<Task> retrieveTasksWithSameGrouping(long taskId, String groupingField, long locationId) {
        return taskDao.retrieveTasksWithSameGrouping(taskId, groupingField, locationId);
    }

    /**
     * Return filtered and ordered tasks
     *
     * @param valueToFind
     * @param activityType
     * @return
     */
    public List<Task> searchTasks(String valueToFind, ActivityType activityType) {

        // Limit, ordination and direction come from the system parameters, and the searchable
        // fields from the user's selection. Once the DAO has filtered the tasks, the relationship
        // service marks executed-activity state on the returned tasks.
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        int listOfTasksLimitPerActivityType = systemParameters.getLimitListTasks();
        SearchTaskAndLocationFieldsService tLfService = new SearchTaskAndLocationFieldsService(getContext());
        List<SearchTaskAndLocationField> selectedFields = tLfService.getSelectedFields();

        int ordinationWayTask = systemParameters.getOrdinationWayTask();
        String orderByAscOrDesc = getOrderByTypeAscOrDscFromRetrieveTasks();

        DataResult<Task> queryResult = taskDao.searchTasks(valueToFind, selectedFields, activityType, listOfTasksLimitPerActivityType,
                ordinationWayTask, orderByAscOrDesc);
        List<Task> tasks = queryResult.getQueryResult();

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
        taskActivityTaskRelationshipService.setSomeActivityTaskAsExecutedOnTask(tasks, null);

        return tasks;
    }

    /**
     * The task type is looked up by the task's type id, and both the task and its type are stored
     * in the execution manager singleton for the execution screens.
     */
    public void setTaskAndTaskTypeOnTaskExecutionManager(Task task) {
        TaskType taskType = new TaskTypeService(getContext()).retrieveById(task.getTaskTypeId());

        TaskExecutionManager.getInstance().setCurrentTask(task);
        TaskExecutionManager.getInstance().setCurrentTaskType(taskType);
    }

    public void setTaskNotReadChatMessageStatus(String taskId, boolean hasNotReadChatMessage) {
        taskDao.setTaskNotReadChatMessageStatus(taskId, hasNotReadChatMessage);
    }

    /**
     * All tasks with limit x per activity type, if there is
     *
     * @param activityType
     * @param listOfTasksLimitPerActivityType
     * @return
     */
    public List<Task> getAllTasks(ActivityType activityType, int listOfTasksLimitPerActivityType) {
        // Without an activity type, the global ordination is used and header rows are inserted by
        // grouping field. With one, the type's own ordination applies and no headers are added.
        List<Task> tasks;
        if (activityType == null) {
            SystemParameters systemParameters = systemParametersService.getSystemParameters();
            int ordinationWayTask = systemParameters.getOrdinationWayTask();

            //Task with no activity type
            tasks = getTasksWithoutGroupingByActivityType(listOfTasksLimitPerActivityType, ordinationWayTask);
            configureListHeaderByGroupingField(tasks);
        } else {
            //tasks from activity type
            tasks = getTasksByActivityType(activityType.getId(),
                    activityType.getOrdinationWayTask(), listOfTasksLimitPerActivityType);
        }

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService = new TaskActivityTaskRelationshipService(getContext());
        taskActivityTaskRelationshipService.setSomeActivityTaskAsExecutedOnTask(tasks, null);

        return tasks;
    }

    /**
     * Inserts a header-only `Task` at `position` carrying the grouping field of the task currently
     * there, which shifts that task to `position + 1`.
     */
    private void createAndAddTaskHeader(int position, List<Task> tasksLocation) {
        Task task = new Task();
        task.setOnlyHeader(true);
        task.setGroupingField(tasksLocation.get(position).getGroupingField());
        tasksLocation.add(position, task);
    }

    /**
     * Rewrites the list in place. The first task of each grouping value, compared
     * case-insensitively and not only among neighbours, gets a header inserted before it. Later
     * tasks of the same grouping, and tasks with an empty grouping, have the field nulled. For
     * example, groupings [a, A, b] become [H(a), a, null, H(b), b].
     */
    public void configureListHeaderByGroupingField(List<Task> listTask) {
        ArrayList<String> newNameGrouping = new ArrayList<String>();
        int i = 0;
        while (i < listTask.size()) {
            Task task = listTask.get(i);
            if (task.getGroupingField() != null) {
                if (TextUtils.isEmpty(task.getGroupingField())) {
                    listTask.get(i).setGroupingField(null);
                } else {
                    if (newNameGrouping.contains(task.getGroupingField().toUpperCase())) {
                        listTask.get(i).setGroupingField(null);
                    } else {
                        newNameGrouping.add(task.getGroupingField().toUpperCase());
                        createAndAddTaskHeader(i, listTask);
                        // This extra step, together with the one below, moves past both the
                        // inserted header and the task it precedes.
                        i++;
                    }
                }
            }
            i++;
        }
    }

    /**
     * Returns the literal SQL direction passed into the DAO queries.
     */
    public String getOrderByTypeAscOrDscFromRetrieveTasks() {
        if (systemParametersService.getSystemParameters().isOrderByTasksForDesc()) {
            return "DESC";
        }
        return "ASC";
    }

    public void unmarkTaskWereRoutingByRadiusOrCurrentDate() {
        taskDao.unmarkTasksWereRoutingByRadiusOrCurrentDate();
    }

    /**
     * Joins the ids with commas; for example, [4, 9, 15] becomes "4,9,15" once the trailing comma
     * is removed. An empty list does nothing, which also avoids calling `deleteCharAt` on an empty
     * builder.
     */
    public void markTasksAsNotRoutingByRadiusOrCurrentDate(List<Long> idTaskRoute) {
        if (!idTaskRoute.isEmpty()) {
            StringBuilder tasksIds = new StringBuilder();
            for (Long id : idTaskRoute) {
                tasksIds.append(id);
                tasksIds.append(",");
            }
            tasksIds = tasksIds.deleteCharAt(tasksIds.toString().length() - 1);

            taskDao.markTasksAsNotRoutingByRadiusOrCurrentDate(tasksIds.toString());
        }
    }

    public boolean hasTasksOnActivityType(long activityTypeId) {
        return taskDao.hasTasksOnActivityType(activityTypeId);
    }

    public int getScriptableTasksCount() {
        return taskDao.getScriptableTasksCount();
    }

    /**
     * No activity type is passed here, so when priority checks are limited to the activity type
     * they find nothing. The date check uses the current time.
     */
    public ValidationResult validateTaskBeforeExecution(Task task) {
        return validateTaskPriorityAndDateTimeStartExecution(task, null);
    }

    /**
     * The date window is checked only after the priority check passes, so the caller gets the
     * first failure's message.
     */
    public ValidationResult validateTaskPriorityAndDateTimeStartExecution(final Task task, ActivityType selectedActivityType) {
        ValidationResult validationResult = validateTaskPriority(task, selectedActivityType);

        if (validationResult.getStatus()) {
            validationResult = validateTaskDateTimeToStartExecution(task, new Date());
        }

        return validationResult;
    }

    /**
     * Applies only when the system parameters require execution by priority. In activity-type mode
     * it compares within the selected type and is skipped when none is given; otherwise it
     * compares against all tasks. The failure message comes from the language key
     * "task.priorityInformation.moreTasks".
     */
    public ValidationResult validateTaskPriority(final Task task, ActivityType selectedActivityType) {
        ValidationResult validationResult;
        validationResult = new ValidationResult(true);

        if (systemParametersService.getSystemParameters().isMustExecuteTaskByPriority()) {

            boolean thereAreMorePriorityTasks = false;

            if (mustDoTaskPriorityValidationByActivityType()) {
                if (selectedActivityType != null) {
                    thereAreMorePriorityTasks = thereAreTasksMostPriorityThanSelectedTaskByActivityType(
                            task.getId(), task.getPriority(), selectedActivityType.getId());
                }
            } else {
                thereAreMorePriorityTasks = thereAreTasksMostPriorityThanSelectedTask(task.getId(), task.getPriority());
            }

            if (thereAreMorePriorityTasks) {
                String message = LanguageService.getValue(getContext(), "task.priorityInformation.moreTasks");
                validationResult = new ValidationResult(false, message);
            }
        }

        return validationResult;
    }

    /**
     * Both the feature toggle and grouping by activity type must be on for priority to be compared
     * within one activity type.
     */
    private boolean mustDoTaskPriorityValidationByActivityType() {
        return featureToggleService.getFeatureToggle().isEnableBlockTaskExecutionByActivityType() &&
                systemParametersService.getSystemParameters().isGroupsTasksByActivityType();
    }

    public boolean thereAreTasksMostPriorityThanSelectedTask(long taskId, int priority) {
        return taskDao.thereAreTasksMostPriorityThanSelectedTask(taskId, priority);
    }

    public boolean thereAreTasksMostPriorityThanSelectedTaskByActivityType(long taskId, int priority, long activityTypeId) {
        return taskDao.thereAreTasksMostPriorityThanSelectedTaskByActivityType(taskId, priority, activityTypeId);
    }

    /**
     * Validate Task Date time to start execution.
     * <br/>If current system date and time is smaller than task date and time or bigger than task date time, considering
     * the task tolerances, the result will be invalid.
     *
     * @param task
     * @param currentTaskDateTime
     * @return invalid result if current system date is smaller than task date or bigger than task date.
     */
    public ValidationResult validateTaskDateTimeToStartExecution(Task task, Date currentTaskDateTime) {

        // The window is enforced only when the task asks for it and none of its activities has
        // started yet. The window runs from the task time minus the before-tolerance to the task
        // time plus the after-tolerance. For example, a 10:00 task with before 15 and after 30
        // rejects 9:44 and 10:31 and accepts 9:50.
        ValidationResult validationResult = new ValidationResult(true);

        if (task.getValidateDateTime()) {
            if (isTaskStartingNow(task)) {

                DateFormatter dateFormatter = new DateFormatter();
                Date taskDate = dateFormatter.convertStringInternalFormatToDateAndTime(task.getDateAndTime());

                int minutesToTolerance;

                // Verify if current date is smaller than task date
                minutesToTolerance = getBeforeStartTaskMinutesTolerance(task);

                // A before-tolerance of zero or less skips the early check entirely, so any
                // earlier start is accepted.
                if (minutesToTolerance > 0) {
                    Date earliestStartDate = subtractMinutesFromDate(minutesToTolerance, taskDate);

                    if (currentTaskDateTime.before(earliestStartDate)) {
                        return new ValidationResult(false,
                                getContext().getString(R.string.task_current_date_is_smaller_than_task_date));
                    }
                }

                minutesToTolerance = getAfterStartTaskMinutesTolerance(task);

                // The late check always runs. With an after-tolerance of zero or less, any moment
                // after the task time itself is too late.
                if (minutesToTolerance > 0) {
                    taskDate = addMinutesToDate(minutesToTolerance, taskDate);
                }

                if (currentTaskDateTime.after(taskDate)) {
                    return new ValidationResult(false, getContext().getString(R.string.task_current_date_is_greater_than_task_date));
                }
            }
        }

        return validationResult;
    }

    /**
     * Shifts the date forward by the tolerance; for example, 15 minutes adds 900000 ms.
     */
    private Date addMinutesToDate(int minutesToTolerance, Date taskDate) {
        long time = taskDate.getTime();
        long millisecondsBeforeTol = convertMinutesToMilliseconds(minutesToTolerance);
        Date afterAddingBeforeToleranceMinutes = new Date(time + millisecondsBeforeTol);
        return afterAddingBeforeToleranceMinutes;
    }

    /**
     * Same conversion as `addMinutesToDate`, applied in the opposite direction to find the
     * earliest allowed start.
     */
    private Date subtractMinutesFromDate(int minutesToTolerance, Date taskDate) {
        long time = taskDate.getTime();
        long millisecondsBeforeTol = convertMinutesToMilliseconds(minutesToTolerance);
        Date afterAddingBeforeToleranceMinutes = new Date(time - millisecondsBeforeTol);
        return afterAddingBeforeToleranceMinutes;
    }

    /**
     * The last factor is a long, so the multiplication by 1000 is done in long arithmetic. For
     * example, 15 becomes 900000.
     */
    private long convertMinutesToMilliseconds(int minutesToTolerance) {
        return minutesToTolerance * 60 * 1000L;
    }

    /**
     * An empty or non-numeric tolerance string yields 0. The string must be non-null because
     * `isEmpty` is called on it. Negative numbers parse as-is, and the caller treats them like
     * zero.
     */
    private int getAfterStartTaskMinutesTolerance(Task task) {
        int minutesToTolerance;
        minutesToTolerance = 0;
        if (!task.getAfterStartTaskMinutesTolerance().isEmpty()) {
            try {
                minutesToTolerance = Integer.parseInt(task.getAfterStartTaskMinutesTolerance());
            } catch (Exception e) {
                minutesToTolerance = 0;
            }
        }
        return minutesToTolerance;
    }

    /**
     * Same parsing rules as the after-start tolerance.
     */
    private int getBeforeStartTaskMinutesTolerance(Task task) {
        int minutesToTolerance;
        minutesToTolerance = 0;
        if (!task.getBeforeStartTaskMinutesTolerance().isEmpty()) {
            try {
                minutesToTolerance = Integer.parseInt(task.getBeforeStartTaskMinutesTolerance());
            } catch (Exception e) {
                minutesToTolerance = 0;
            }
        }
        return minutesToTolerance;
    }

    /**
     * Absolute value of the new id; for example, -12 gives 12. Locally generated ids are negative
     * and central ids positive, and both feed the same maximum.
     */
    private long getIdAsPositive(TaskIdChange taskIdChange) {
        return taskIdChange.getNewId() < 0 ? taskIdChange.getNewId() * -1 : taskIdChange.getNewId();
    }

    /**
     * For example, a stored greatest id of 11 gives -12. The parameter itself is only raised later
     * by `onTaskIdSaved`, so a generated id must be saved before the next one is generated, or
     * both calls return the same value.
     */
    public long generateNextTaskId() {
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        return (systemParameters.getGreatestTaskId() + 1L) * -1;
    }

    /**
     * An id of 0 marks a placeholder task, which the availability checks, start handling and
     * begin-historical moves skip.
     */
    public boolean isFakeTask(Task task) {
        return task.getId() == 0L;
    }

    /**
     * The empty `Location` gives code that reads `task.getLocation()` a non-null object.
     */
    public Task createFakeTaskWithFakeLocation() {
        Task fakeTask = new Task();
        Location location = new Location();
        fakeTask.setLocation(location);
        return fakeTask;
    }

    /**
     * Fake tasks count as existing without a DB lookup; any other task needs a row with its id.
     */
    public boolean taskStillExists(Task task) {
        return isFakeTask(task) ||
                taskDao.isThereTaskWithId(task.getId());
    }

    public void turnOffTaskAutomaticStart(long taskId) {
        taskDao.turnOffTaskAutomaticStart(taskId);
    }

    /**
     * For each change, the task row's id is replaced, the greatest id is raised if needed and,
     * optionally, the in-memory current task and historical are updated. Each dependent service
     * then rewrites its own references using the whole list, and finally the visible task list is
     * reloaded if `updateOnMemory` is set.
     */
    public void changeIds(List<TaskIdChange> taskIdChangeList, boolean updateOnMemory) {
        SystemParametersService systemParametersService = new SystemParametersService(getContext());
        // One parameters object is shared across the loop and mutated by `onTaskIdSaved`, so each
        // change is compared against the latest maximum. For example, new ids 50 then 40 with a
        // stored 30 save only 50.
        SystemParameters systemParameters = systemParametersService.getSystemParameters();

        for (TaskIdChange taskIdChange : taskIdChangeList) {
            long currentId = taskIdChange.getCurrentId();
            long newId = taskIdChange.getNewId();

            taskDao.replaceIdWithCentralId(currentId, newId);

            onTaskIdSaved(taskIdChange, true, systemParameters);
        }

        ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getContext());
        activityHistoricalReadyToBeSentService.changeTaskIds(taskIdChangeList);

        TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService = new TaskExecutionHistoricalReadyToBeSentService(getContext());
        taskExecutionHistoricalReadyToBeSentService.changeTaskIds(taskIdChangeList);

        MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getContext());
        mediaHistoricalReadyToBeSentService.changeTaskIds(taskIdChangeList);

        WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(getContext());
        workingJourneyReadyToBeSentService.changeTaskIds(taskIdChangeList);
        
        ActivityTaskCycleExecutionHistoricalReadyToBeSentService activityTaskCycleExecutionHistoricalReadyToBeSentService = 
                new ActivityTaskCycleExecutionHistoricalReadyToBeSentService(getContext());
        activityTaskCycleExecutionHistoricalReadyToBeSentService.changeTaskIds(taskIdChangeList);

        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());
        activityHistoricalService.changeTaskIds(taskIdChangeList);

        GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getContext());
        geoPositionHistoricalService.changeTaskIds(taskIdChangeList);

        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
        taskExecutionHistoricalService.changeTaskIds(taskIdChangeList);

        MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(getContext());
        mediaHistoricalService.changeTaskIds(taskIdChangeList);

        WorkingJourneyService workingJourneyService = new WorkingJourneyService(getContext());
        workingJourneyService.changeTaskIds(taskIdChangeList);

        CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
        customFieldValueService.changeTaskIds(taskIdChangeList);
        
        TaskExceededExecutionTimeService taskExceededExecutionTimeService = getServiceProvider().getService(TaskExceededExecutionTimeService.class);
        taskExceededExecutionTimeService.changeTaskIds(taskIdChangeList);

        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService =
                getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        taskActivityTaskRelationshipService.changeTaskIds(taskIdChangeList);

        refreshTasksOnMemory(updateOnMemory);
    }

    /**
     * Raises the greatest task id when the absolute new id exceeds it, persisting the given
     * parameters object. In-memory references are updated only when `updateOnMemory` is true.
     */
    private void onTaskIdSaved(TaskIdChange taskIdChange, boolean updateOnMemory, SystemParameters systemParameters) {
        long biggerTaskId = getIdAsPositive(taskIdChange);
        if (biggerTaskId > systemParameters.getGreatestTaskId()) {
            systemParameters.setGreatestTaskId(biggerTaskId);
            systemParametersService.update(systemParameters);
        }

        if (updateOnMemory) {
            updateTaskAndActivityHistoricalOnMemoryWithNewTaskId(taskIdChange);
        }
    }

    /**
     * Only references equal to the old id change. The historical is also marked as no longer using
     * an internal id, because it now holds the central one.
     */
    private void updateTaskAndActivityHistoricalOnMemoryWithNewTaskId(TaskIdChange taskIdChange) {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        BaseEntity currentExecutingTask = taskExecutionManager.getCurrentTask();
        ActivityHistorical currentActivityHistorical = taskExecutionManager.getCurrentActivityHistorical();

        if (currentExecutingTask != null) {
            if (currentExecutingTask.getId() == taskIdChange.getCurrentId()) {
                currentExecutingTask.setId(taskIdChange.getNewId());
            }
        }

        if (currentActivityHistorical != null) {
            if (currentActivityHistorical.getTaskId() == taskIdChange.getCurrentId()) {
                currentActivityHistorical.setTaskId(taskIdChange.getNewId());
                currentActivityHistorical.setTaskUsingInternalId(false);
            }
        }
    }

    /**
     * Reloading happens on the UI thread, and only when the visible activity is the task list
     * screen; otherwise nothing is refreshed.
     */
    private void refreshTasksOnMemory(boolean updateOnMemory) {
        if (updateOnMemory) {
            Activity currentActivity = ViewController.getCurrentActivity();

            if (currentActivity instanceof ActivityTasks) {
                final ActivityTasks activityTasks = (ActivityTasks) currentActivity;

                activityTasks.runOnUiThread(() -> activityTasks.loadTasks());
            }
        }
    }

    /**
     * Reads the execution and leave radii from location or task custom fields, depending on the
     * toggle. When `verifyByLeaveRadius` is set, the leave radius is used, falling back to the
     * execution radius when it is absent. The boundary counts as inside, and no radius at all
     * means outside. For example, radius 100, leave 150 and distance 120 give false on entry and
     * true on leave.
     */
    public boolean isTaskInsideExecutionRadius(Task task, double distanceMeters, boolean verifyByLeaveRadius) {
        CustomFieldValueService customFieldValueService = getServiceProvider().getService(CustomFieldValueService.class);

        Integer executionRadius;
        Integer executionRadiusLeave;

        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());
        FeatureToggle featureToggle = featureToggleService.getFeatureToggle();

        if (featureToggle.isGetExecutionRadiusFieldsFromLocation()) {
            executionRadius = customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.LOCATION,
                    CustomFieldStructuralFunctionType.EXECUTION_RADIUS, task.getLocationId());
            
            executionRadiusLeave = customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.LOCATION,
                    CustomFieldStructuralFunctionType.EXECUTION_RADIUS_LEAVE, task.getLocationId());
        } else {
            executionRadius = customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.TASK,
                    CustomFieldStructuralFunctionType.EXECUTION_RADIUS, task.getId());
            
            executionRadiusLeave = customFieldValueService.retrieveIntStructuralCustomFieldValue(CustomFieldEntityType.TASK,
                    CustomFieldStructuralFunctionType.EXECUTION_RADIUS_LEAVE, task.getId());
        }

        if (verifyByLeaveRadius) {
            executionRadius = executionRadiusLeave != null ? executionRadiusLeave : executionRadius;
        }

        return executionRadius != null && executionRadius >= distanceMeters;
    }

    /**
     * Load tasks to memory and create a HashMap. Key is an activity type and value are tasks from activity type.
     * <br/>If tasks doesn't have an activity type, then key will be 0.
     */
    public void loadTasks() {
        // Show mode 0 means listing. If tasks are grouped by activity type, each type gets its own
        // list and tasks without a type go under key 0; if not, one list goes under key 0. Any
        // other mode runs one search under key 0, restricted to the selected tab's type only in
        // tab display. Empty lists are never stored.
        List<ActivityType> activityTypes = TaskExecutionManager.getInstance().getActivityTypes();

        HashMap<Long, List<Task>> tasksByActivityType = new HashMap<Long, List<Task>>();

        // Key 0 is the bucket for tasks without an activity type and for the single ungrouped or
        // search list.
        Long tasksWithoutActivityTypeKey = Long.valueOf(0);

        if (TaskExecutionManager.getModeShowTasks() == 0) {
            SystemParametersService systemParametersService = new SystemParametersService(getContext());
            SystemParameters systemParameters = systemParametersService.getSystemParameters();
            int listOfTaskLimitPerActivityType = systemParameters.getLimitListTasks();

            if (systemParameters.isGroupsTasksByActivityType()) {
                activityTypes = TaskExecutionManager.getInstance().getActivityTypes();

                // When grouping is on but the manager holds no activity types, the map stays empty
                // and even the tasks without a type are not loaded.
                if (activityTypes != null && activityTypes.size() > 0) {
                    List<Task> tasks;

                    //List handles by activity type and tasks from activity type
                    for (ActivityType activityType : activityTypes) {
                        tasks = listAllOrExecuteSearchTasks(activityType, listOfTaskLimitPerActivityType);

                        if (hasDataOnTaskList(tasks)) {
                            tasksByActivityType.put(Long.valueOf(activityType.getId()), tasks);
                        }
                    }

                    // This list comes straight from the DAO without executed-activity marking, so
                    // the marking is applied below before storing it.
                    tasks = getListTaskWithoutActivityType();

                    //Tasks without activity type
                    if (hasDataOnTaskList(tasks)) {
                        taskActivityTaskRelationshipService.setSomeActivityTaskAsExecutedOnTask(tasks, null);
                        tasksByActivityType.put(tasksWithoutActivityTypeKey, tasks);
                    }
                }
            } else {
                List<Task> tasks = listAllOrExecuteSearchTasks(null, listOfTaskLimitPerActivityType);

                if (hasDataOnTaskList(tasks)) {
                    tasksByActivityType.put(tasksWithoutActivityTypeKey, tasks);
                }
            }
        } else {
            List<Task> tasks = searchTasks(TaskExecutionManager.getValueToFindOnTasksSearch(), getCurrentActivityType(activityTypes));

            if (hasDataOnTaskList(tasks)) {
                tasksByActivityType.put(tasksWithoutActivityTypeKey, tasks);
            }
        }

        // The map replaces the manager's previous one, followed by a fresh copy of all suspended
        // activity and task records.
        TaskExecutionManager.getInstance().setTasksByActivityType(tasksByActivityType);

        SuspendedActivityAndTaskService suspendedActivityAndTaskService = new SuspendedActivityAndTaskService(getContext());

        TaskExecutionManager.getInstance().setSuspendedActivityAndTasks(
                suspendedActivityAndTaskService.retrieveAll().getQueryResult());
    }

    /**
     * Returns the activity type at the selected tab index, and only when tasks are shown grouped
     * with tabs. An index outside the list, or no types at all, gives null, meaning the search is
     * not restricted.
     */
    private ActivityType getCurrentActivityType(List<ActivityType> activityTypes) {
        ActivityType activityType = null;

        if (showTasksByActivityTypeWithTabs()) {
            int selectedTabIndexTasksScreen = AppRuntime.getInstance().getSelectedTabIndexTasksScreen();
            if (activityTypes != null && activityTypes.size() > 0) {
                for (int i = 0; i < activityTypes.size(); i++) {
                    if (i == selectedTabIndexTasksScreen) {
                        activityType = activityTypes.get(i);
                        break;
                    }
                }
            }
        }

        return activityType;
    }

    /**
     * A null or empty list counts as having no data, so it is not stored in the map.
     */
    private boolean hasDataOnTaskList(List<Task> tasks) {
        boolean hasDataOnList = true;

        if (tasks == null || tasks.size() == 0) {
            hasDataOnList = false;
        }

        return hasDataOnList;
    }

    /**
     * Tabs apply only when grouping by activity type is on and the exhibition type is `WITH_TABS`.
     */
    private boolean showTasksByActivityTypeWithTabs() {
        boolean showWithTabs = false;

        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        boolean shouldGroupTasksByActivityType = systemParameters.isGroupsTasksByActivityType();

        if (shouldGroupTasksByActivityType) {
            if (systemParameters.getTaskExhibitionType() == TasksExhibitionType.WITH_TABS) {
                showWithTabs = true;
            }
        }

        return showWithTabs;
    }

    /**
     * List all tasks for search or showing all tasks, based on current mode showing tasks.
     *
     * @param activityType                   - Activity Type Object, can be null if is listing all tasks
     * @param listOfTasksLimitPerActivityType
     * @return all tasks for search or showing all tasks, based on current mode showing tasks.
     */
    public List<Task> listAllOrExecuteSearchTasks(ActivityType activityType, int listOfTasksLimitPerActivityType) {
        // Mode 0 lists tasks with the per-type limit; any other mode searches with the manager's
        // current search text.
        List<Task> tasks;

        if (TaskExecutionManager.getModeShowTasks() == 0) {
            tasks = getAllTasks(activityType, listOfTasksLimitPerActivityType);
        } else {
            tasks = searchTasks(TaskExecutionManager.getValueToFindOnTasksSearch(), activityType);
        }

        return tasks;
    }

    /**
     * Deletes the stored begin-execution historical only while the task has one and no activity
     * has been executed or left incomplete. The flag is cleared only on the in-memory task and is
     * not written back here.
     */
    public void removeExecutionBeginHistoricalFromTaskIfNeeded(Task task) {
        TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());

        if (task.hasBeginExecutionHistorical() && isTaskStartingNow(task)) {
            taskExecutionHistoricalService.deleteBeginExecutionHistoricalByTaskId(task.getId());
            task.setHasBeginExecutionHistorical(false);
        }
    }

    /**
     * A null task passes. The activity is checked only when the task itself is still available and
     * an activity was given, so the first failure's message is returned.
     */
    public ValidationResult validateTaskAndActivityAreStillAvailable(Task task, ActivityTask activityTask) {
        ValidationResult validationResult = new ValidationResult(true);

        if (task != null) {
            validationResult = validateTaskIsStillAvailable(task);

            if (validationResult.getStatus()) {
                if (activityTask != null) {
                    validationResult = validateActivityIsStillAvailable(activityTask, task);
                }
            }
        }

        return validationResult;
    }

    /**
     * Fake tasks always pass. A real task fails when its row is gone, and the message includes the
     * task description.
     */
    private ValidationResult validateTaskIsStillAvailable(Task task) {
        ValidationResult validationResult;
        validationResult = new ValidationResult(true);

        if (!isFakeTask(task)) {
            if (!taskStillExists(task)) {
                String message = getContext().getString(R.string.taskNotAvailableAnymore, task.getDescription());
                validationResult = new ValidationResult(false, message);
            }
        }

        return validationResult;
    }

    /**
     * Fake tasks always pass. For real tasks, the relationship service decides whether the
     * activity may still run on this task.
     */
    private ValidationResult validateActivityIsStillAvailable(ActivityTask activityTask, Task task) {

        ValidationResult validationResult = new ValidationResult(true);
        TaskActivityTaskRelationshipService relationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        if (!isFakeTask(task)) {
            if (!relationshipService.isActivityAvailableToExecuteOnTask(activityTask, task)) {

                String message = getContext().getString(R.string.activityNotAvailableAnymore,
                        activityTask.getDescription());

                validationResult = new ValidationResult(false, message);
            }
        }

        return validationResult;
    }

    /**
     * Acts only if the activity is still available on the task. The begin historical is moved to
     * ready-to-be-sent, and then the task is finished, the activity is finalized (finishing the
     * task when none remains unfinalized), or the activity is just marked executed. On an OK
     * result the working journey is updated; after a finish, the finish time and location id are
     * also stored in `AppRuntime`.
     */
    public DataResult<Task> afterExecuteActivityTask(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical,
                                                     TaskExecutionManager taskExecutionManager) {
        boolean updateWorkingJourneyAndClosePreviousJourneyIfItExists = false;
        DataResult<Task> dataResult = new DataResult<>(true, null, null);
        TaskActivityTaskRelationshipService relationshipService = getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        if (relationshipService.isActivityAvailableToExecuteOnTask(activityTask, task)) {
            moveBeginHistoricalToReadyToBeSent(task);

            // Execution type 1 or the manager's finalize-task flag ends the whole task, and this
            // check comes before the activity-finalize branch.
            if (activityTask.getExecutionType() == 1
                    || taskExecutionManager.isShouldFinalizeTask()) {

                dataResult = finishTask(task, activityHistorical);
                updateWorkingJourneyAndClosePreviousJourneyIfItExists = true;
            } else if (activityTask.getExecutionType() == 2
                    || taskExecutionManager.isShouldFinalizeActivityTask()) {

                relationshipService.updateToExecutedAndFinalized(task.getId(), activityTask.getId(),
                        activityTask.isExecutionTypeKeepOnTaskMode());

                if (!relationshipService.isThereSomeNotFinalizedActivityOnTask(task, taskExecutionManager)) {
                    dataResult = finishTask(task, activityHistorical);
                    updateWorkingJourneyAndClosePreviousJourneyIfItExists = true;
                }
            } else {
                relationshipService.updateToExecuted(task.getId(), activityTask.getId(),
                        activityTask.isExecutionTypeKeepOnTaskMode());
            }
        }

        // This block also runs when the activity was no longer available, because the result is
        // then still the initial OK.
        if (dataResult.isOk()) {
            WorkingJourneyService workingJourneyService = new WorkingJourneyService(getContext());
            workingJourneyService.createOrUpdateWorkingJourney(task, activityTask, activityHistorical);

            if (updateWorkingJourneyAndClosePreviousJourneyIfItExists) {
                DateFormatter dateFormatter = new DateFormatter();
                Date dateTimeFinish = dateFormatter.convertStringInternalFormatToDateAndTime(
                        activityHistorical.getDateAndTimeFinish());

                AppRuntime.getInstance().setDateAndTimeSinceLastTask(
                        dateFormatter.parseDateToDateTimeISOFormat(dateTimeFinish));

                // Requires the task's location to be loaded, since its central id is read
                // directly.
                AppRuntime.getInstance().setIdFromLocationFromLastActivityTaskExecuted(
                        task.getLocation().getCentralId());
            }
        }

        return dataResult;
    }

    /**
     * Recreates the task first when required, and stops if that fails. It then deletes the task,
     * noting the id for sync when a package has records. Only after a successful delete are a
     * `DeletedTask` entry and an end historical written; `deleteAlreadyFinalizedTasks` later
     * replays those entries.
     */
    public DataResult<Task> finishTask(Task task, ActivityHistorical activityHistorical) {
        DataResult<Task> dataResult = new DataResult<>(true, "", null);

        if (task.mustRecreateTaskAfterFinish()) {
            dataResult = recreateTask(task);
        }

        if (dataResult.isOk()) {
            dataResult = delete(task);
            addDeletedTaskId(dataResult.isOk(), task);
        }

        if (dataResult.isOk()) {
            createDeletedTask(task);
            TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService =
                    new TaskExecutionHistoricalReadyToBeSentService(getContext());

            taskExecutionHistoricalReadyToBeSentService.createExecutionEndHistorical(task.getId(), activityHistorical.getId(),
                    activityHistorical.isBackgroundExecution());
        }

        return dataResult;
    }

    /**
     * The clone gets a fresh negative id, the internal-id flag, the current time as its date, and
     * cleared begin, mandatory and start fields. Its description and ordination are then
     * recomputed in memory. Relationships, and custom field values unless the toggle disables it,
     * are moved before the create. Any exception is reported to Crashlytics and returned as a
     * failed result.
     */
    public DataResult<Task> recreateTask(Task task) {
        try {
            Task recreatedTask = task.clone();
            recreatedTask.setId(generateNextTaskId());
            recreatedTask.setUsingInternalId(true);
            recreatedTask.setHasBeginExecutionHistorical(false);
            recreatedTask.setDateAndTime(new DateFormatter().convertDateAndTimeToStringInternalFormat(new Date()));
            recreatedTask.setHasMandatoryActivity(false);
            recreatedTask.setStartDateAndTime("");

            updateTaskDescriptionAndOrdination(recreatedTask, false);

            taskActivityTaskRelationshipService.transferRelationshipsToRecreatedTask(task, recreatedTask);

            if (!new FeatureToggleService(getContext()).getFeatureToggle().isDisableTaskCustomFieldsDuplication()) {
                CustomFieldValueService customFieldValueService = new CustomFieldValueService(getContext());
                customFieldValueService.transferCustomFieldValuesToRecreatedTask(task.getId(), recreatedTask.getId());
            }

            // `afterCreate` runs on this create and raises the greatest id to cover the id
            // generated above.
            DataResult<Task> dataResult = create(recreatedTask);

            if (dataResult.isOk()) {
                DuplicatedTaskHistoricalService duplicatedTaskHistoricalService = new DuplicatedTaskHistoricalService(getContext());
                DataResult<?> duplicatedTaskHistoricalDataResult =
                        duplicatedTaskHistoricalService.createDuplicatedTaskHistorical(recreatedTask, task.getId());

                // A failure to log the duplication turns the result into a failure even though the
                // recreated task already exists.
                if (!duplicatedTaskHistoricalDataResult.isOk()) {
                    return new DataResult<>(false, duplicatedTaskHistoricalDataResult.getMessage(), null);
                }
            }

            return dataResult;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return new DataResult<>(false, e.toString(), null);
        }
    }

    /**
     * Only the first begin historical found for the task is moved. Fake tasks, and tasks with no
     * begin historical, are skipped.
     */
    private void moveBeginHistoricalToReadyToBeSent(Task task) {
        if (!isFakeTask(task)) {
            TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
            TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService =
                    new TaskExecutionHistoricalReadyToBeSentService(getContext());

            DataResult<TaskExecutionHistorical> beginHistoricalDataResult = taskExecutionHistoricalService.retrieveByTaskId(task.getId());

            TaskExecutionHistorical beginHistorical = beginHistoricalDataResult.getFirstElementFromQueryResult();
            if (beginHistorical != null) {
                taskExecutionHistoricalReadyToBeSentService.moveBeginHistoricalToReadyToBeSent(beginHistorical);
            }
        }
    }

    /**
     * Stores the id and location id, which is all `deleteAlreadyFinalizedTasks` needs to replay
     * the deletion.
     */
    private void createDeletedTask(Task task) {
        DeletedTask deletedTask = new DeletedTask();
        deletedTask.setTaskId(task.getId());
        deletedTask.setLocationId(task.getLocationId());
        new DeletedTaskService(getContext()).create(deletedTask);
    }

    /**
     * The id is recorded in `AppRuntime` only when the deletion succeeded and the sync package
     * holds at least one record.
     */
    private void addDeletedTaskId(boolean deletionIsOk, Task task) {
        if (deletionIsOk) {
            SyncPackageService syncPackageService = new SyncPackageService(getContext());

            int recordsCount = syncPackageService.getRecordsCount();

            if (recordsCount > 0) {
                AppRuntime.getInstance().addDeletedTaskId(String.valueOf(task.getId()));
            }
        }
    }

    /**
     * For real tasks, removes historicals of activities no longer related to the task and stops
     * with a failure if that removal fails. The incomplete-execution state is then cleared when it
     * points at this task but its activity is not among the task's unfinalized ones. For example,
     * incomplete task 5 with activity 9, while the unfinalized activities are [3, 7], is cleared.
     */
    public DataResult<Task> clearInvalidIncompletedData(Task task) {
        if (!task.isFake()) {
            ExecutionStateService executionStateService = new ExecutionStateService(getContext());
            ExecutionState executionState = executionStateService.getExecutionState();

            DataResult<ActivityHistorical> activityHistoricalDeleteResult = new ActivityHistoricalService(getContext())
                    .deleteHistoricalsAndChildrenOfActivitiesNotRelated(task);

            if (!activityHistoricalDeleteResult.isOk()) {
                return new DataResult<>(false, activityHistoricalDeleteResult.getMessage(), null);
            }

            if (executionState.getIncompleteItemTaskId() == task.getId()) {

                TaskActivityTaskRelationshipService relationshipService =
                        getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

                List<Long> activitiesIdsNotFinalized = relationshipService.retrieveNonFinalizedActivitiesIdsRelatedToTask(task);
                boolean activityIsRelatedToTask = false;

                for (long activityId : activitiesIdsNotFinalized) {
                    if (executionState.getIncompleteItemActivityId() == activityId) {
                        activityIsRelatedToTask = true;
                        break;
                    }
                }

                if (!activityIsRelatedToTask) {
                    executionStateService.clearIncompleteActivityInformation();
                }
            }
        }

        return new DataResult<>(true, "", null);
    }

    /**
     * True when at least one activity on the task is recorded as executed.
     */
    private boolean thereAreExecutedActivitiesIdsFromTaskActivityTaskRelationship(Task task) {
        Set<Long> executedActivitiesIds = taskActivityTaskRelationshipService.retrieveExecutedActivitiesIdsRelatedToTask(task);
        return executedActivitiesIds.size() > 0;
    }

    /**
     * A task counts as starting only when no activity is recorded as executed and no activity
     * historical is left incomplete. Both the date window and the begin-historical removal depend
     * on this.
     */
    private boolean isTaskStartingNow(Task task) {
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());

        boolean hasExecutedActivitiesFromTaskActivityTaskRelationship =
                thereAreExecutedActivitiesIdsFromTaskActivityTaskRelationship(task);
        boolean thereAreIncompletedActivityHistoricals = activityHistoricalService.thereAreIncompletedHistoricals(task);

        return !hasExecutedActivitiesFromTaskActivityTaskRelationship && !thereAreIncompletedActivityHistoricals;
    }

    /**
     * True only when the task has exactly one relationship row; zero or several rows give false.
     */
    public boolean mustExecuteFirstActivityAutomaticallyForTask(Task task) {
        TaskActivityTaskRelationshipService taskActivityTaskRelationshipService =
                getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

        DataResult<?> dataResult = taskActivityTaskRelationshipService.retrieveByTaskId(task.getId());

        return dataResult.getQueryResult().size() == 1;
    }

    /**
     * Generates the begin execution historical of a task started in background. The historical is only generated
     * if the activity is available to execute on the task.
     *
     * @param task
     * @param activityTask
     */
    public void onTaskStartedInBackground(Task task, ActivityTask activityTask) {
        onTaskStarted(task, activityTask, true);
    }

    /**
     * A foreground start passes no activity, so the availability check in the private overload is
     * skipped.
     */
    public void onTaskStarted(Task task) {
        onTaskStarted(task, null, false);
    }

    /**
     * Writes the begin historical at most once per task, skipping fake tasks, tasks that already
     * have one and tasks with executed activities. Sync mode 0 creates it through the
     * ready-to-be-sent service, and any other value through the regular historical service. The
     * historical's time then becomes the task's start time, and the flag and time are persisted
     * through the DAO.
     */
    private void onTaskStarted(Task task, ActivityTask activityTask, boolean isBackgroundExecution) {
        if (!isFakeTask(task)) {
            if (!task.hasBeginExecutionHistorical() && !thereAreExecutedActivitiesIdsFromTaskActivityTaskRelationship(task)) {
                TaskActivityTaskRelationshipService taskActivityTaskRelationshipService =
                        getServiceProvider().getService(TaskActivityTaskRelationshipService.class);

                TaskExecutionHistoricalService taskExecutionHistoricalService =
                        getServiceProvider().getService(TaskExecutionHistoricalService.class);

                TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService =
                        getServiceProvider().getService(TaskExecutionHistoricalReadyToBeSentService.class);

                SystemParametersService systemParametersService = getServiceProvider().getService(SystemParametersService.class);

                TaskExecutionHistorical taskExecutionHistorical = null;

                boolean mustInsertTaskBeginExecution = true;

                if (activityTask != null) {
                    if (!taskActivityTaskRelationshipService.isActivityAvailableToExecuteOnTask(activityTask, task)) {
                        mustInsertTaskBeginExecution = false;
                    }
                }

                if (mustInsertTaskBeginExecution) {
                    if (systemParametersService.getSystemParameters().getSyncModeTaskBeginHistorical() == 0) {
                        taskExecutionHistorical = taskExecutionHistoricalReadyToBeSentService.createExecutionBeginHistoricalToSendImediately(task.getId(),
                                isBackgroundExecution);
                    } else {
                        taskExecutionHistorical = taskExecutionHistoricalService.createExecutionBeginHistorical(task.getId(), isBackgroundExecution);
                    }

                    // Depends on whichever create call ran above returning a historical, because
                    // its date becomes the task's start time.
                    task.setStartDateAndTime(taskExecutionHistorical.getDateAndTime());
                    task.setHasBeginExecutionHistorical(true);

                    taskDao.updateStartDateAndTimeAndHasExecutionHistoricalFlag(task);
                }
            }
        }
    }
}

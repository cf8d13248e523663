/*
 * Records and manages geo-position historical rows tied to activity executions, keyed by the
 * activity historical's identifier and a task id. The capture methods first check whether the
 * activity task asks for GPS. They then cancel any pending requester, delete earlier rows for that
 * identifier and start a high-accuracy request through a requester object. Builders assemble rows
 * from device flags, task location and a mock-location check, while createAndUpdateDateAndHour
 * stamps date, hour and battery level before saving. Other methods delegate to the DAO to remap
 * task ids, copy a parent row to batch children, sum distances, delete, and pick unsent rows.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.GeoPositionHistoricalDAO;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterRetryAfterFinish;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequester;
import com.cyvavik.umovandroid.geoposition.GeoPositionRequester;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/*
* Purpose: Provide CRUD and specific methods to act with entity GeoPositionHistorical
*
* */
public class GeoPositionHistoricalService extends CrudService<GeoPositionHistorical> {

    public final PhoneParametersService phoneParametersService;
    public final GeoPositionHistoricalDAO geoPositionHistoricalDAO;

    public GeoPositionHistoricalService(Context context) {
        super(new GeoPositionHistoricalDAO(context));
        this.geoPositionHistoricalDAO = (GeoPositionHistoricalDAO) getDAO();
        phoneParametersService = new PhoneParametersService(context);
    }

    /**
     * Stored retry count plus one; for example, a gps retry count of 2 gives 3.
     */
    private int getTotalNumberOfRetries(ActivityHistorical activityHistoricalToRequestGPSFor) {
        return activityHistoricalToRequestGPSFor.getGpsRetryCount() + 1;
    }

    public DataResult<GeoPositionHistorical> cancelAllOnGoing() {
        return geoPositionHistoricalDAO.setAllToNotOnGoing();
    }

    /**
     * Cancels the requester for this activity historical first, then deletes every row stored
     * under its identifier.
     */
    public void cancelAndDeleteGeoCoordinatesFromActivity(ActivityHistorical activityHistoricalToRequestGPSFor) {
        ActivityTaskGeoPositionRequester.cancelRequesterByActivityHistory(activityHistoricalToRequestGPSFor);
        deleteByIdentifier(activityHistoricalToRequestGPSFor.getIdentifier());
    }

    /**
     * Clears prior requests and rows for the historical every time, then asks the given requester
     * for one high-accuracy position, passing null as its argument.
     */
    public void cancelAndDeleteIfNecessaryAndRequestGeoPosition(ActivityHistorical activityHistoricalToRequestGPSFor, GeoPositionRequester geoPositionRequester) {
        cancelAndDeleteGeoCoordinatesFromActivity(activityHistoricalToRequestGPSFor);
        geoPositionRequester.enableHighAccuracy();
        geoPositionRequester.requestGeoPosition(null);
    }

    /**
     * Starts a retry requester only when the activity task captures GPS and no valid coordinate
     * row exists yet for this historical; otherwise it does nothing.
     */
    public void captureAfterActivityFinishForSomeMoreTime(Task taskToRequestGPSFor, ActivityHistorical activityHistoricalToRequestGPSFor, ActivityTask activityTask) {
        if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistoricalToRequestGPSFor, activityTask) && !thereIsValidGeoCoordinatesForActivity(activityHistoricalToRequestGPSFor)) {
            cancelAndDeleteIfNecessaryAndRequestGeoPosition(activityHistoricalToRequestGPSFor, new ActivityGeoPositionRequesterRetryAfterFinish(taskToRequestGPSFor, activityHistoricalToRequestGPSFor, getContext()));
        }
    }

    /**
     * When the activity task finishes a working journey and traveled distance is being calculated,
     * no request is made at the start, even though the task captures GPS.
     */
    public void captureAtActivityBegin(Task taskToRequestGPSFor, ActivityHistorical activityHistoricalToRequestGPSFor, ActivityTask activityTask, ActivityType activityType) {
        if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistoricalToRequestGPSFor, activityTask)) {
            if (!captureAtActivityFinishWhenEnvironmentHasTraveledDistanceActivatedAndActivityTaskIsFinishWorkingJourney(activityType, activityTask))
                cancelAndDeleteIfNecessaryAndRequestGeoPosition(activityHistoricalToRequestGPSFor, new ActivityTaskGeoPositionRequester(getContext(), taskToRequestGPSFor, activityHistoricalToRequestGPSFor, activityTask, activityType));
        }
    }

    public boolean captureAtActivityFinishWhenEnvironmentHasTraveledDistanceActivatedAndActivityTaskIsFinishWorkingJourney(ActivityType activityType, ActivityTask activityTask) {
        boolean result = activityTask.isWorkingJourneyFinishJourney() && (TraveledDistanceService.getInstance(getContext()).mustCalculateTraveledDistance(activityType, activityTask));
        return result;
    }

    public DataResult<GeoPositionHistorical> changeTaskIds(List<TaskIdChange> taskIdChanges) {
        // Starts from a successful empty result and folds each DAO result into it through the
        // two-argument DataResult constructor; an empty list returns this initial result.
        DataResult<GeoPositionHistorical> result = new DataResult<GeoPositionHistorical>(true, "", null);


        for (TaskIdChange taskIdChange : taskIdChanges) {
            long oldTaskId = taskIdChange.getCurrentId();
            long centralId = taskIdChange.getNewId();

            DataResult<GeoPositionHistorical> temp = geoPositionHistoricalDAO.replaceTaskIdWithCentralId(oldTaskId, centralId);
            result = new DataResult<GeoPositionHistorical>(result, temp);
        }

        return result;
    }

    public void copyTasksBatchExecution(ActivityHistorical parentActivityHistorical, List<ActivityHistorical> childTasksActivityHistorical) {
        GeoPositionHistorical parentHistorical = retrieveByIdentifier(parentActivityHistorical.getIdentifier());

        // If the parent has no stored row, nothing is copied.
        if (parentHistorical != null) {
            for (ActivityHistorical childActivityHistorical : childTasksActivityHistorical) {
                // The same parent object is reused on each pass: its id is reset to 0 and its
                // identifier and task id are overwritten before create, so one row per child is
                // stored. After the loop the object holds the last child's values.
                parentHistorical.setId(0L);
                parentHistorical.setIdentifier(childActivityHistorical.getIdentifier());
                parentHistorical.setTaskId(childActivityHistorical.getTaskId());
                create(parentHistorical);
            }
        }
    }

    public DataResult<GeoPositionHistorical> createAndUpdateDateAndHour(GeoPositionHistorical geoPositionHistorical, boolean retrieveBatteryLevel) {
        // yyyyMMdd gives eight digits and HHmmss gives six on the 24-hour clock, both in the
        // default time zone; one Date is used so that both come from the same instant.
        DateFormat dateFormater = new SimpleDateFormat("yyyyMMdd");
        DateFormat hourFormater = new SimpleDateFormat("HHmmss");
        Date now = new Date();
        geoPositionHistorical.setDate(dateFormater.format(now));
        geoPositionHistorical.setHour(hourFormater.format(now));
        // Battery level is stored as 0 when the caller does not ask for it to be read.
        if (retrieveBatteryLevel)
            geoPositionHistorical.setPhoneBatteryLevel(phoneParametersService.getDeviceBatteryLevel());
        else
            geoPositionHistorical.setPhoneBatteryLevel(0);
        return create(geoPositionHistorical);
    }

    public GeoPositionHistorical createGeoPositionHistoricalForActivityTask(Task task, ActivityHistorical activityHistorical, double latitude, double longitude, Location geoCoordinate, String locatorType, Integer hasGps, Integer gpsEnabled, Integer networkEnabled, String observation, long precision) {
        // Built with action 3. The latitude, longitude and device flags from the caller then
        // replace the flags that createNewHistorical read from the phone.
        GeoPositionHistorical geoPositionHistorical = createNewHistorical(task, activityHistorical, 3);
        geoPositionHistorical.setLatitude(latitude);
        geoPositionHistorical.setLongitude(longitude);

        boolean usingMockLocation = false;

        // A null Location skips the mock check, so such a row is never flagged as mock.
        if (geoCoordinate != null) {
            usingMockLocation = (new GPSUtils(getContext())).isUsingMockLocation(geoCoordinate);
        }

        // TextUtils.isEmpty covers both null and empty. In that case only the localized label is
        // stored; otherwise the label is appended after " - ".
        if (TextUtils.isEmpty(observation)) {
            Resources rs = getContext().getResources();
            geoPositionHistorical.setObservation((usingMockLocation) ? rs.getString(R.string.mockLocation) : rs.getString(R.string.activityExecution));
        } else {
            geoPositionHistorical.setObservation((usingMockLocation) ? observation + " - " + getContext().getResources().getString(R.string.mockLocation)
                    : observation + " - " + getContext().getResources().getString(R.string.activityExecution));
        }

        // Mock positions get the provider "Fake GPS" instead of the caller's locator type.
        geoPositionHistorical.setProvider((usingMockLocation) ? "Fake GPS" : locatorType);
        geoPositionHistorical.setOnGoing(false);
        geoPositionHistorical.setHasGPS(hasGps);
        geoPositionHistorical.setGpsEnabled(gpsEnabled);
        geoPositionHistorical.setNetworkEnabled(networkEnabled);
        // Always marked valid and not on going, whatever values were passed in.
        geoPositionHistorical.setGeocoordinateValid(1);
        geoPositionHistorical.setPrecision(precision);
        return geoPositionHistorical;
    }

    /**
     * Takes its coordinates from the task that the shared TaskExecutionManager reports as current,
     * not from the task parameter. It returns null when traveled distance is off or either
     * coordinate is missing, and it builds the row without storing it.
     */
    public GeoPositionHistorical createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(
            Task task, ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical) {
        GeoPositionHistorical result = null;

        TraveledDistanceService traveledDistanceService = TraveledDistanceService.getInstance(getContext());

        if (traveledDistanceService.mustCalculateTraveledDistance(activityType, activityTask)) {

            TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
            Task lastTask = taskExecutionManager.getCurrentTask();
            com.cyvavik.umovandroid.model.Location lastTaskLocation = lastTask.getLocation();
            Double latitude = lastTaskLocation.getLatitude();
            Double longitude = lastTaskLocation.getLongitude();

            if (latitude != null && longitude != null) {
                // The observation is empty, so the builder stores only the activity-execution
                // label and the text below is appended after a newline; all device flags and
                // precision are 0.
                String observation = "";
                String locatorType = "Google Play Services";
                int hasGPS = 0;
                int gpsEnabled = 0;
                int networkEnabled = 0;
                long precision = 0;
                result = createGeoPositionHistoricalForActivityTask(task, activityHistorical, latitude, longitude, null, locatorType, hasGPS, gpsEnabled, networkEnabled, observation, precision);
                result.setObservation(result.getObservation() + "\nGeocoordenadas obtidas do local de atendimento");
            }
        }

        return result;
    }

    //Creates and stores a historical for an activity whose gps position was not captured
    public DataResult<GeoPositionHistorical> createHistoricalForNotCapturedGps(ActivityHistorical activityHistoricalToRequestGPSFor, Task task) {
        // Holds no coordinates: only the fields set by createNewHistorical, plus the battery level
        // read at save time.
        GeoPositionHistorical result = createNewHistorical(task, activityHistoricalToRequestGPSFor, 3);
        return createAndUpdateDateAndHour(result, true);
    }

    /**
     * Fills identifier, action, activity and task ids, the task location, and the phone's current
     * GPS and network flags as 1 or 0. Coordinates, provider and precision are left to callers.
     */
    public GeoPositionHistorical createNewHistorical(Task task, ActivityHistorical activityHistorical, int action) {
        LocationService locationService = getServiceProvider().getService(LocationService.class);

        GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();
        geoPositionHistorical.setIdentifier(activityHistorical.getIdentifier());
        geoPositionHistorical.setAction(action);
        geoPositionHistorical.setActivityTaskId(activityHistorical.getActivityId());
        geoPositionHistorical.setTaskId(task.getId());
        geoPositionHistorical.setLocationLatitude(locationService.getLocationLatitude(task.getLocation()));
        geoPositionHistorical.setLocationLongitude(locationService.getLocationLongitude(task.getLocation()));
        geoPositionHistorical.setObservation("");
        geoPositionHistorical.setHasGPS((phoneParametersService.hasGPS()) ? 1 : 0);
        geoPositionHistorical.setGpsEnabled((phoneParametersService.isGPSEnabled()) ? 1 : 0);
        geoPositionHistorical.setNetworkEnabled((phoneParametersService.isNetworkEnabled()) ? 1 : 0);
        geoPositionHistorical.setNumberOfRetries(getTotalNumberOfRetries(activityHistorical));
        return geoPositionHistorical;
    }

    public DataResult<GeoPositionHistorical> deleteByIdentifier(String identifier) {
        return geoPositionHistoricalDAO.deleteByIdentifier(identifier);
    }

    public DataResult<GeoPositionHistorical> deleteByIds(String ids) {
        return geoPositionHistoricalDAO.deleteByIds(ids);
    }

    public int getHistoricalsToSendCount() {
        return geoPositionHistoricalDAO.getHistoricalToSendCount();
    }

    public double getSumOfDistancesFromTask(long taskId) {
        // Sums distanceLastExecution over every row for the task; a task with no rows gives 0.
        List<GeoPositionHistorical> historicalInfo = retrieveByTask(taskId).getQueryResult();
        double sum = 0;
        for (GeoPositionHistorical geoPositionHistorical : historicalInfo) {
            sum += geoPositionHistorical.getDistanceLastExecution();
        }

        return sum;
    }

    public void markCompletedActivitiesAsSynchronized() {
        geoPositionHistoricalDAO.markCompletedActivitiesAsSynchronized();
    }

    public boolean mustRequestGeoPositionWhenActivityTaskStarts(ActivityHistorical activityHistoricalToRequestGPSFor, ActivityTask activityTask) {
        // Without an activity task, it loads one by the historical's activity id through a new
        // ActivityTaskService and uses the first result.
        if (activityTask == null) {
            CrudService crudService = new ActivityTaskService(getContext());
            ActivityTask activityTaskFilter = new ActivityTask();
            activityTaskFilter.setId(activityHistoricalToRequestGPSFor.getActivityId());
            activityTask = (ActivityTask) crudService.retrieve(activityTaskFilter).getFirstElementFromQueryResult();
            return activityTask.isCaptureGps();
        } else {
            return activityTask.isCaptureGps();
        }
    }

    public GeoPositionHistorical retrieveByIdentifier(String identifier) {
        return geoPositionHistoricalDAO.retrieveByIdentifier(identifier);
    }

    public DataResult<GeoPositionHistorical> retrieveByTask(long taskId) {
        return geoPositionHistoricalDAO.retrieveByTask(taskId);
    }

    /**
     * Keeps the first row for each key in the order the DAO returns them and drops later rows with
     * the same key.
     */
    public List<GeoPositionHistorical> retrieveUniqueHistoricalToSend(int connectionState) {
        List<GeoPositionHistorical> geoCoordinates = geoPositionHistoricalDAO.retrieveHistoricalToSend(connectionState).getQueryResult();
        List<GeoPositionHistorical> result = new ArrayList<GeoPositionHistorical>();
        HashSet<String> keys = new HashSet<String>();

        for (GeoPositionHistorical geoCoordinate : geoCoordinates) {
            if (!keys.contains(geoCoordinate.getKey())) {
                result.add(geoCoordinate);
                keys.add(geoCoordinate.getKey());
            }
        }
        return result;
    }

    /**
     * True when the activity task does not capture GPS, so no coordinate is required; otherwise at
     * least one valid row must exist for the historical.
     */
    public boolean thereAreGeoCoordinatesForActivityTask(ActivityHistorical activityHistoricalToRequestGPSFor, ActivityTask activityTask) {
        if (mustRequestGeoPositionWhenActivityTaskStarts(activityHistoricalToRequestGPSFor, activityTask)) {
            return thereIsValidGeoCoordinatesForActivity(activityHistoricalToRequestGPSFor);
        } else {
            return true;
        }
    }

    public boolean thereIsValidGeoCoordinatesForActivity(ActivityHistorical activityHistoricalToRequestGPSFor) {
        return geoPositionHistoricalDAO.getValidCoordinatesCountByIdentifier(activityHistoricalToRequestGPSFor.getIdentifier()) > 0;
    }

    public DataResult<GeoPositionHistorical> updateToActivityCompleteByIdentifier(String identifier, boolean isActivityComplete) {
        return geoPositionHistoricalDAO.updateToActivityCompleteByIdentifier(identifier, isActivityComplete);
    }






}

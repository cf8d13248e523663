/*
 * Builds the JSON payload for the web routing module from the current agent, the routing choices
 * held in AppRuntime and the system parameters, and narrows the list of schedules to be routed.
 * filterList keeps either the schedules within a radius of the agent or those starting no later
 * than today, and reports the rejected task ids to TaskService. serializeWebRouterDataToJson puts
 * the settings, a single agent and the given schedules into one WebRouter. It then resolves origin
 * and destination fallbacks against the first and last schedule and returns the Gson output.
 * System parameters, the task service and the distance calculator are kept in fields and created
 * on first use when missing.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.AddressDestination;
import com.cyvavik.umovandroid.model.webrouter.AddressOrigin;
import com.cyvavik.umovandroid.model.webrouter.WebRouter;
import com.cyvavik.umovandroid.model.webrouter.WebRouterAgent;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.model.webrouter.WebRouterServiceLocal;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSettings;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zenromex.auth.client.model.LoginResponse;

public class WebRouterService {

    public final Activity activity;
    public final AgentService agentService;
    public final AuthService authService;
    /**
     * Loaded in the constructor; getSystemParameters reloads it only if it has become null, while
     * serializeWebRouterDataToJson reads the field directly.
     */
    public SystemParameters systemParameters;
    /**
     * Stays null until the first getGeoCoordinateCalculator call, which creates and caches it.
     */
    public GeoCoordinateCalculator geoCoordinateCalculator;
    public final FeatureToggle featureToggle;
    /**
     * Not set by the constructor; getTaskService creates it on first use.
     */
    public TaskService taskService;


    public WebRouterService(Activity activity) {
        this.activity = activity;
        this.agentService = new AgentService(activity);
        this.authService = new AuthService(activity);
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        this.featureToggle = new FeatureToggleService(activity).getFeatureToggle();
    }

    /**
     * Exchanges the current agent's token for an authorization code and returns null when the auth
     * response is not successful, so callers must handle null.
     */
    public String getAuthorizationCodeForWebRouterModule() {
        String token = agentService.getCurrentAgent().getToken();
        LoginResponse loginResponse = authService.getAuthorizationCodeForWebRouterModule(token);
        if (loginResponse.isSuccess()) {
            return loginResponse.getAuthorizationCode();
        } else {
            return null;
        }
    }

    /**
     * The two position strings go unchanged into the agent's last known position fields. The
     * schedule list is sent as given and must not be empty if the origin or destination ends up as
     * 3, because the configure steps read its first and last elements.
     */
    public String serializeWebRouterDataToJson(List<WebRouterSchedule> listSelectedSchedules, String agentLatitudeLongitude, String agentLatitudeLongitudeAddress) {
        Agent currentAgent = agentService.getCurrentAgent();

        WebRouterSettings settings = new WebRouterSettings();

        AppRuntime appRuntime = AppRuntime.getInstance();
        settings.setRouteType(appRuntime.getWebRouterRouteType());
        settings.setTransportType(appRuntime.getWebRouterTransportType());
        settings.setOrigin(appRuntime.getWebRouterOrigin());
        settings.setDestination(appRuntime.getWebRouterDestination());
        settings.setAllowManualEdit(systemParameters.isAllowsManualRouting());
        settings.setAllowGoogleRouting(systemParameters.isAllowsGoogleRouting());
        settings.setUpdateTaskDateTimeOnRouting(systemParameters.isUpdateTaskDateTimeOnRouting());

        // With the toggle off the async flag is not touched and keeps whatever WebRouterSettings
        // holds by default.
        if (featureToggle.isAllowsURoutingAsAsyncMode()) {
            settings.setUseAsyncRoute(true);
        }

        AddressOrigin addressOrigin = new AddressOrigin();
        // Origin 5 carries an explicit address. Double.parseDouble throws NumberFormatException on
        // malformed coordinates and NullPointerException on null ones. For any other origin an
        // AddressOrigin with no fields set here is still attached.
        if (settings.getOrigin() == 5) {
            addressOrigin.setAddress(appRuntime.getWebRouterOriginAddress());
            addressOrigin.setAddressLat(Double.parseDouble(appRuntime.getWebRouterOriginLatitude()));
            addressOrigin.setAddressLng(Double.parseDouble(appRuntime.getWebRouterOriginLongitude()));
        }
        settings.setAddressOrigin(addressOrigin);

        AddressDestination addressDestination = new AddressDestination();
        // Same handling as the origin: only destination 5 fills the address and parses its
        // coordinates.
        if (settings.getDestination() == 5) {
            addressDestination.setAddress(appRuntime.getWebRouterDestinationAddress());
            addressDestination.setAddressLat(Double.parseDouble(appRuntime.getWebRouterDestinationLatitude()));
            addressDestination.setAddressLng(Double.parseDouble(appRuntime.getWebRouterDestinationLongitude()));
        }
        settings.setAddressDestination(addressDestination);

        // The payload always carries exactly one agent, the current one, which is why the
        // configure steps read index 0.
        List<WebRouterAgent> listAgents = new ArrayList<>(1);

        WebRouterAgent webRouterAgent = new WebRouterAgent();
        webRouterAgent.setId(currentAgent.getCentralId());
        webRouterAgent.setName(currentAgent.getName());
        webRouterAgent.setGeoposition(currentAgent.getAddressGeocoordinate());
        webRouterAgent.setLast_known_position(agentLatitudeLongitude);
        webRouterAgent.setLast_known_position_address(agentLatitudeLongitudeAddress);
        webRouterAgent.setAddress(currentAgent.getFullAdress());

        listAgents.add(webRouterAgent);

        WebRouter webRouter = new WebRouter();
        webRouter.setSettings(settings);
        webRouter.setAgents(listAgents);
        webRouter.setSchedules(listSelectedSchedules);
        webRouter.setUpdateschedules(true);

        // Must run after settings, agents and schedules are set, since configureOrigin reads agent
        // 0 and schedule 0 from webRouter and may rewrite the origin before serialization.
        configureOrigin(webRouter);

        configureDestination(webRouter);

        Gson gson = new Gson();

        return gson.toJson(webRouter);

    }

    /**
     * Origin 1 checks the agent's stored geoposition and origin 2 its last known position. If that
     * text is null or empty, the origin becomes 3 and the first schedule's id becomes
     * scheduleOriginId; for example, origin 2 with last known position "" and schedules with ids
     * 7, 8 gives origin 3 and scheduleOriginId 7. Origin 3 always takes the first schedule's id,
     * and other values are left unchanged. An empty schedule list throws IndexOutOfBoundsException
     * whenever a schedule is read.
     */
    private void configureOrigin(WebRouter webRouter) {
        switch (webRouter.getSettings().getOrigin()) {
            case 1:
                if (TextUtils.isEmpty(webRouter.getAgents().get(0).getGeoposition())) {
                    webRouter.getSettings().setOrigin(3);
                    webRouter.getSettings().setScheduleOriginId(webRouter.getSchedules().get(0).getId());
                }
                break;
            case 2:
                if (TextUtils.isEmpty(webRouter.getAgents().get(0).getLast_known_position())) {
                    webRouter.getSettings().setOrigin(3);
                    webRouter.getSettings().setScheduleOriginId(webRouter.getSchedules().get(0).getId());
                }
                break;
            case 3:
                webRouter.getSettings().setScheduleOriginId(webRouter.getSchedules().get(0).getId());

                break;
            default:
                break;
        }
    }


    /**
     * Destination 3 takes the last schedule's id, so schedules with ids 7, 8, 9 give
     * scheduleDestinationId 9. An empty list throws IndexOutOfBoundsException.
     */
    private void configureDestination(WebRouter webRouter) {
        if (webRouter.getSettings().getDestination() == 3) {
            List<WebRouterSchedule> listSchedules = webRouter.getSchedules();
            WebRouterSchedule webRouterScheduleDestination = listSchedules.get(listSchedules.size() - 1);
            webRouter.getSettings().setScheduleDestinationId(webRouterScheduleDestination.getId());
        }
    }

    /**
     * Keeps the schedules that pass the radius test in their original order and collects the ids
     * of the others. Unlike filterListByUntilCurrentDate, it calls
     * markTasksAsNotRoutingByRadiusOrCurrentDate even when no schedule was rejected.
     */
    private List<WebRouterSchedule> filterListByRadius(String agentLatitudeLongitudeAsString, List<WebRouterSchedule> originList) {

        List<Long> tasksListToMarkAsNotRouting = new ArrayList<>();

        List<WebRouterSchedule> returnList = new ArrayList<>();

        for (WebRouterSchedule webRouterSchedule : originList) {
            if (shouldAddScheduleWhenDistanceWithRadiusSmallerToAgent(agentLatitudeLongitudeAsString, webRouterSchedule)) {
                returnList.add(webRouterSchedule);
            } else {
                tasksListToMarkAsNotRouting.add(webRouterSchedule.getId());
            }
        }

        getTaskService().markTasksAsNotRoutingByRadiusOrCurrentDate(tasksListToMarkAsNotRouting);

        return returnList;
    }

    /**
     * Keeps the schedules dated today or earlier in their original order and marks only the
     * rejected ids, skipping the TaskService call when none were rejected.
     */
    private List<WebRouterSchedule> filterListByUntilCurrentDate(List<WebRouterSchedule> originList) {

        List<Long> tasksListToMarkAsNotRouting = new ArrayList<>();

        List<WebRouterSchedule> returnList = new ArrayList<>();

        for (WebRouterSchedule webRouterSchedule : originList) {
            if (shouldAddScheduleWhenDateUntilOfCurrentDate(webRouterSchedule)) {
                returnList.add(webRouterSchedule);
            } else {
                tasksListToMarkAsNotRouting.add(webRouterSchedule.getId());
            }
        }

        if (!tasksListToMarkAsNotRouting.isEmpty()) {
            getTaskService().markTasksAsNotRoutingByRadiusOrCurrentDate(tasksListToMarkAsNotRouting);
        }

        return returnList;
    }

    /**
     * Takes the date part of the start date-and-time, parses it in the DB format and reformats it
     * in the internal format used for today. Long.valueOf needs that format to hold digits only,
     * or it throws NumberFormatException. The <= check then keeps a schedule dated today or any
     * earlier day and drops a future one, which holds as date order only if the format puts the
     * most significant field first.
     */
    private boolean shouldAddScheduleWhenDateUntilOfCurrentDate(WebRouterSchedule webRouterSchedule) {

        DateFormatter dateFormatter = new DateFormatter();

        // Text before the first space; a value with no space is used whole.
        String scheduleDateFormatted = webRouterSchedule.getStartDateAndTime().split(" ")[0];
        String currentDateFormatted = dateFormatter.convertDateToStringInternalFormat(new Date());

        Date scheduleStartDateWithoutTime = dateFormatter.convertStringDBFormatToDate(scheduleDateFormatted, true, false);
        String scheduleStartDateWithoutTimeFormatted = dateFormatter.convertDateToStringInternalFormat(scheduleStartDateWithoutTime);

        return Long.valueOf(scheduleStartDateWithoutTimeFormatted) <= Long.valueOf(currentDateFormatted);

    }

    /**
     * Only the schedule's geoposition is checked before parsing. The agent string goes straight
     * into distanceBetweenAgentAndSchedule and must hold "latitude,longitude", or parsing throws.
     * The && chain stops before the distance call when any schedule check fails.
     */
    private boolean shouldAddScheduleWhenDistanceWithRadiusSmallerToAgent(String agentLatitudeLongitudeAsString, WebRouterSchedule webRouterSchedule) {
        // A schedule with no service local, an empty geoposition or one without a longitude, such
        // as "-30.03,", is never kept. A distance
        // exactly equal to the radius is kept: with radius 10, 10.0 stays and 10.01 is excluded.
        // The radius goes through String.valueOf so any numeric type it holds parses as a double.
        return webRouterSchedule.getServicelocal() != null &&
                webRouterSchedule.getServicelocal().getGeoposition() != null &&
                !TextUtils.isEmpty(webRouterSchedule.getServicelocal().getGeoposition()) &&
                webRouterSchedule.getServicelocal().getGeoposition().split(",").length > 1 &&
                !(distanceBetweenAgentAndSchedule(agentLatitudeLongitudeAsString, webRouterSchedule.getServicelocal()) > Double.valueOf(String.valueOf(getSystemParameters().getRadiusKmForRouting())));
    }


    /**
     * Both strings are read as "latitude,longitude" through getLatitudeOrLongitude and passed to
     * calculateDistance with the agent as the start point.
     */
    public Double distanceBetweenAgentAndSchedule(String agentLatitudeLongitudeAsString, WebRouterServiceLocal webRouterServiceLocal) {

        Double latitudeInitialGeoPosition = getLatitudeOrLongitude(agentLatitudeLongitudeAsString, 0);
        Double longitudeInitialGeoPosition = getLatitudeOrLongitude(agentLatitudeLongitudeAsString, 1);

        Double latitudeDestinationGeoPosition = getLatitudeOrLongitude(webRouterServiceLocal.getGeoposition(), 0);
        Double longitudeDestinationGeoPosition = getLatitudeOrLongitude(webRouterServiceLocal.getGeoposition(), 1);

        // The calculator's result is turned into text and parsed back, so its toString must print
        // a plain number.
        return Double.valueOf(getGeoCoordinateCalculator().calculateDistance(latitudeInitialGeoPosition, longitudeInitialGeoPosition, latitudeDestinationGeoPosition, longitudeDestinationGeoPosition, false).toString());
    }


    public GeoCoordinateCalculator getGeoCoordinateCalculator() {
        if (geoCoordinateCalculator == null) {
            geoCoordinateCalculator = new GeoCoordinateCalculator();
        }
        return geoCoordinateCalculator;
    }

    /**
     * Index 0 gives the latitude and 1 the longitude: "-30.03,-51.23" with 1 gives -51.23.
     * Double.valueOf trims surrounding spaces, so "-30.03, -51.23" also works. An index past the
     * parts throws ArrayIndexOutOfBoundsException, and text that is not a number throws
     * NumberFormatException.
     */
    public Double getLatitudeOrLongitude(String geoposition, int latitudeOrLongitudePos) {
        String latitude = geoposition.split(",")[latitudeOrLongitudePos];

        return Double.valueOf(latitude);
    }

    /**
     * The radius rule takes precedence: with both flags on, only the radius filter runs. With
     * neither flag on, the same list instance is returned untouched and no task is marked.
     */
    public List<WebRouterSchedule> filterList(String agentLatitudeLongitudeAsString, List<WebRouterSchedule> listSchedules) {

        if (getSystemParameters().isShouldDoRoutingWithRadius()) {
            return filterListByRadius(agentLatitudeLongitudeAsString, listSchedules);
        } else if (getSystemParameters().isRoutingFormTypeIsUntilCurrentDate()) {
            return filterListByUntilCurrentDate(listSchedules);
        } else {
            return listSchedules;
        }
    }

    public SystemParameters getSystemParameters() {
        if (systemParameters == null) {
            systemParameters = new SystemParametersService(activity).getSystemParameters();
        }
        return systemParameters;
    }

    public TaskService getTaskService() {
        if (taskService == null) {
            taskService = new TaskService(activity);
        }
        return taskService;
    }

}

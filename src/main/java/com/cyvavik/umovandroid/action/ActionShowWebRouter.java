/*
 * Opens the web routing screen, for an activity type that may be null, after a series of checks
 * and a location capture. doAction checks the location service and the permission disclosure,
 * loads the schedules and the authorization code, and then starts an asynchronous coordinate
 * capture. It stops at the first step that yields a message or a disclosure screen. Through
 * GeoCoordinateCaptureCallback, a successful capture goes straight to loadWebRouterData, while
 * every failure kind falls back to the agent's cached coordinate. loadWebRouterData
 * reverse-geocodes, filters and serializes the schedules, then starts ActivityWebRouter.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeoCoordinate;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.webrouter.WebRouterSchedule;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.WebRouterService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovMeLocale;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.ActivityWebRouter;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.List;

public class ActionShowWebRouter extends LinkedAction implements GeoCoordinateCaptureCallback {

    /**
     * Minutes added to the configured coordinate time-to-live when the flow falls back to the
     * agent's last captured coordinate.
     */
    private static final int EXTRA_MINUTES_GEOCOORDINATE_CACHE = 10;

    private List<WebRouterSchedule> webRouterSchedules;
    private String authorizationCodeForWebRouterModule;
    private final WebRouterService webRouterService;
    private final GettingGeoCoordinate gettingGeocoordinate;
    private final SettingsPropertiesService settingsPropertiesService;
    private final SystemParameters systemParameters;
    /**
     * Built on the UI thread in doAction, shown by onCaptureProgress, and dismissed on each path
     * that ends after the capture starts.
     */
    private ProcessingDialog processingDialog;
    private final MaterialDesignShowMessageService materialDesignShowMessageService;
    private boolean finishActivity = false;
    private final TaskService taskService;
    private final ActivityType activityType;
    private final MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService;
    private final UMovUtils uMovUtils;
    private final AgentService agentService;
    private final Geocoder geocoder;

    public ActionShowWebRouter(Activity activity, ActivityType activityType) {
        super(activity, true);
        this.addConstraint(new DowntimeConstraint(getActivity()));
        this.webRouterService = new WebRouterService(getActivity());
        this.gettingGeocoordinate = new GettingGeoCoordinate(getActivity(), this);
        this.settingsPropertiesService = SettingsPropertiesService.getInstance();
        this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
        this.materialDesignShowMessageService = MaterialDesignShowMessageService.getInstance();
        this.taskService = new TaskService(getActivity());
        this.activityType = activityType;
        this.marshmallowOrHigherVersionDangerousPermissionsService =
                new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
        this.uMovUtils = new UMovUtils(getActivity());
        this.agentService = new AgentService(getActivity());
        this.geocoder = new Geocoder(getActivity());
    }

    /**
     * Unlike the task list flow, there is no bypass or retry here: a disabled location service
     * just sets the message and ends doAction.
     */
    private boolean checkLocationServiceStatus() {
        GeneralStatusMessageAndData locationIsEnabled = new GPSUtils(getActivity()).isLocationEnabled();

        if (!locationIsEnabled.isOk()) {
            getResult().setMessage(locationIsEnabled.getMessage());
            return false;
        }
        return true;
    }

    @Override
    public void doAction() {

        if (!checkLocationServiceStatus()) {
            return;
        }

        if (mustShowLocationPermissionDisclosure()) {
            showLocationPermissionDisclosureScreen();
            return;
        }

        getResult().setFinishActivity(finishActivity);
        getActivity().runOnUiThread(this::createProcessingDialog);
        webRouterSchedules = taskService.getWebRouterSchedules(systemParameters, activityType);

        // An empty schedule list ends the action with the no-tasks message before any
        // authorization code or location is requested.
        if (verifyIfWebRouterSchedulesIsEmpty()) {
            return;
        }

        this.authorizationCodeForWebRouterModule = this.webRouterService.getAuthorizationCodeForWebRouterModule();

        // A null or empty code stops the flow with an access-failure message. The code is later
        // embedded in the router URL.
        if (TextUtils.isEmpty(authorizationCodeForWebRouterModule)) {
            getResult().setMessage(getActivity().getResources().getString(R.string.webRouterAccessFail));
            return;
        }

        // The capture runs asynchronously, and the flow resumes in one of the callback methods
        // below.
        this.getCurrentGeoCoordinate();
    }

    private boolean verifyIfWebRouterSchedulesIsEmpty() {
        if (webRouterSchedules.isEmpty()) {
            getResult().setMessage(getActivity().getResources().getString(R.string.noTasksToBeScripted));

            return true;
        }
        return false;
    }

    /**
     * Uses only the first reverse-geocoding result and builds "street[, number] - sublocality,
     * subadmin area - admin area". Any exception is logged and turns into a null return. That
     * includes get(0) on an empty list and a null thoroughfare passed to the StringBuilder
     * constructor.
     */
    private String getAddressFromGeoCoordinate(double latitude, double longitude) {
        try {
            List<Address> listaEnderecos = this.geocoder.getFromLocation(latitude, longitude,
                    1);
            Address address = listaEnderecos.get(0);
            StringBuilder addressBuilder = new StringBuilder(address.getThoroughfare());

            if (address.getSubThoroughfare() != null) {
                addressBuilder.append(", ").append(address.getSubThoroughfare());
            }

            addressBuilder.append(" - ").append(address.getSubLocality())
                    .append(", ").append(address.getSubAdminArea())
                    .append(" - ").append(address.getAdminArea());

            return addressBuilder.toString();

        } catch (Exception ex) {
            Log.e("uMov", ex.toString());
        }

        return null;
    }

    private void getCurrentGeoCoordinate() {
        getActivity().runOnUiThread(
                gettingGeocoordinate::getGeoCoordinate
        );
    }

    /**
     * Used when filtering leaves no schedules. With radius routing on, the text gets a blank line,
     * the radius label, another blank line and the radius; for example, a radius of 15 ends with
     * "15 KM".
     */
    private String getMessageWhenNotHasTaskBeRoute() {
        StringBuilder message = new StringBuilder(getActivity().getResources().getString(R.string.noTasksToBeScripted));

        if (systemParameters.isShouldDoRoutingWithRadius()) {
            message.append("\n\n").append(getActivity().getResources().getString(R.string.radiusToBeScripted))
                    .append("\n\n")
                    .append(systemParameters.getRadiusKmForRouting())
                    .append(" KM");
        }

        return message.toString();
    }

    /**
     * Appends three query parameters to the configured base URL: the code obtained in doAction,
     * the default locale's string form and the lowercased compilation name. The result has the
     * form base + "/?authorization=<code>&language=<locale>&schema=<compilation>".
     */
    private String getWebRouterURL() {
        return new StringBuilder(this.systemParameters.getWebRouterUrl())
                .append("/?authorization=" + authorizationCodeForWebRouterModule)
                .append("&language=" + UMovMeLocale.getInstance().getDefault().toString())
                .append("&schema=" + settingsPropertiesService.getSettingsProperties().getCompilation().toLowerCase())
                .toString();
    }

    private void createProcessingDialog() {
        this.processingDialog = new ProcessingDialog(getActivity());
    }

    /**
     * Lets code outside this class open the router screen with the loaded data (see loadWebRouterData).
     */
    public static void invokeLoadWebRouterDataLambda(ActionShowWebRouter action, String webRouterData) {
        action.startWebRouterActivity(webRouterData);
    }

    /**
     * Dismisses the capture dialog and passes the URL, plus the activity type when one was given,
     * as extras. The serialized data goes into TaskExecutionManager rather than into the intent.
     */
    private void startWebRouterActivity(String webRouterData) {
        processingDialog.dismiss();
        Intent intent = new Intent(getActivity(), ActivityWebRouter.class);
        intent.putExtra(ActivityWebRouter.EXTRA_WEBROUTER_URL, getWebRouterURL());

        if (this.activityType != null) {
            intent.putExtra(ActivityWebRouter.EXTRA_CURRENT_ACTIVITY_TYPE, this.activityType);
        }

        TaskExecutionManager.getInstance().setWebRouterData(webRouterData);
        getActivity().startActivity(intent);
    }

    /**
     * Reached after a successful capture or from the cache fallback. Without an address it stops
     * with an error. Radius or until-current-date routing first unmarks previously routed tasks.
     * The coordinate is written as "lat,lon"; for example, 10.5 and -20.25 give "10.5,-20.25". An
     * empty filtered list shows the no-tasks text.
     */
    private void loadWebRouterData(double latitude, double longitude) {

        String address = getAddressFromGeoCoordinate(latitude, longitude);

        if (TextUtils.isEmpty(address)) {
            processingDialog.dismiss();
            this.materialDesignShowMessageService.showSimpleMessage(getActivity(),
                    LanguageService.getValue(getActivity(), "general.message"),
                    getActivity().getString(R.string.webRouterGetAddressError),
                    null, false, null);
            return;
        }

        if (systemParameters.isShouldDoRoutingWithRadius() || systemParameters.isRoutingFormTypeIsUntilCurrentDate()) {
            this.taskService.unmarkTaskWereRoutingByRadiusOrCurrentDate();
        }

        String currentGeoCoordinate = latitude + "," + longitude;
        List<WebRouterSchedule> webRouterSchedulesFiltered = this.webRouterService.filterList(currentGeoCoordinate, webRouterSchedules);

        if (webRouterSchedulesFiltered.isEmpty()) {
            processingDialog.dismiss();
            this.materialDesignShowMessageService.showSimpleMessage(getActivity(),
                    LanguageService.getValue(getActivity(), "general.message"),
                    getMessageWhenNotHasTaskBeRoute(), null, false, null);
            return;
        }

        String webRouterDataSerialized =
                webRouterService.serializeWebRouterDataToJson(webRouterSchedulesFiltered, currentGeoCoordinate, address);

        // Only the screen start is posted to the UI thread; the earlier steps run on whatever
        // thread called this method.
        getActivity().runOnUiThread(() -> startWebRouterActivity(webRouterDataSerialized));
    }

    /**
     * Accepts the cached coordinate only within the time-to-live plus ten minutes; for example, a
     * 5-minute TTL tolerates 15 minutes. An older coordinate ends the flow with an error message.
     * Stored values that are not numeric make parseDouble throw NumberFormatException.
     */
    private void loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime() {
        int minutesToTolerate = this.systemParameters.getLastGeoCoordinatesTimeToLiveInMinutes() + EXTRA_MINUTES_GEOCOORDINATE_CACHE;
        boolean lastGeoCoordinateIsExpired = uMovUtils
                .isExpiredDateAndTime(agentService.getCurrentAgent().getLastDateAndTimeGeoCoordinatesCapture(),
                        minutesToTolerate);

        if (lastGeoCoordinateIsExpired) {
            processingDialog.dismiss();

            this.materialDesignShowMessageService.showSimpleMessage(getActivity(),
                    LanguageService.getValue(getActivity(), "general.message"),
                    getActivity().getString(R.string.webRouterGetGeoCoordinateError),
                    null, false, null, null);
            return;
        }

        loadWebRouterData(Double.parseDouble(agentService.getCurrentAgent().getLastCapturedLatitude()),
                Double.parseDouble(agentService.getCurrentAgent().getLastCapturedLongitude()));
    }

    private boolean mustShowLocationPermissionDisclosure() {
        return this.marshmallowOrHigherVersionDangerousPermissionsService.mustShowLocationPermissionDisclosureOnExecuteWebRouter();
    }

    private void showLocationPermissionDisclosureScreen() {
        Intent it = new Intent(getActivity(), ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class);
        it.putExtra(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.MODE, ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.LOCATION_ON_EXECUTE_WEB_ROUTER_MODE);
        getResult().setIntent(it);
    }

    @Override
    public void onCaptureProgress() {
        this.processingDialog.setMode(ProcessingDialog.NO_MODE,
                getActivity().getResources().getString(R.string.onCaptureProgress));

        this.processingDialog.show();
    }

    @Override
    public void onCaptureSuccess(Location location) {
        this.loadWebRouterData(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onCaptureError() {
        this.loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime();
    }

    @Override
    public void onCaptureOutOfPrecision(Location location) {
        this.loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime();
    }

    @Override
    public void onCaptureUsingMockLocation(Location location) {
        this.loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime();
    }

    @Override
    public void onDeniedPermission(String s) {
        this.loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime();
    }

    @Override
    public void flowOnCaptureFail(String message) {
        this.loadWebRouterDataWithGeoCoordinateFromAgentCacheWithExtraTime();
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    public void setFinishActivity(boolean finishActivity) {
        this.finishActivity = finishActivity;
    }
}

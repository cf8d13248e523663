/*
 * Offers a menu of login-screen diagnostics and runs the one picked: two location capture tests, a
 * network test, external storage status, the device identifier and a switch between login modes.
 * run builds the menu, and onSelectItemAlertList maps the chosen index back to an action, with a
 * different mapping when settings hide the network test. A location test captures a coordinate
 * through GettingGeoCoordinate, then contacts the server from a background thread and collects
 * both outcomes into bufferMessage, which is shown as one message once the request ends. The
 * processing dialog is created, shown and dismissed only through posts to the activity handler.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.location.Location;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.GettingGeoCoordinate;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.sync.CommunicationTest;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.ExternalStorageAnalyzer;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.TTActivity;
import com.cyvavik.umovandroid.view.lib.TTActivityBase;

import com.google.android.gms.common.GoogleApiAvailability;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ActionActivityLoginTests extends ActionBehavior {

    /**
     * Menu positions when the network test is shown: run adds network 0, Google Play Services
     * location 1, native location 2, storage 3, device id 4 and login mode 5 in this order.
     */
    private static final int SDCARD_STATUS = 3;
    private static final int DEVICE_ID = 4;
    private static final int CHANGE_LOGIN_MODE = 5;
    private static final int GPS_TEST_GOOGLE_PLAY_SERVICES = 1;
    private static final int GPS_TEST_NATIVE_API = 2;
    private static final int NETWORK_TEST = 0;
    /**
     * Shared result text: the capture status, the server status and the coordinates are appended
     * here by the static helpers and shown whole by showMessageResult.
     */
    private final StringBuilder bufferMessage = new StringBuilder("Status:\n");
    /**
     * Read once in the constructor; it decides whether the network test is hidden and whether the
     * login mode may be switched.
     */
    private final SettingsProperties settingsProperties;
    /**
     * Assigned inside a handler post from onCaptureProgress, so it stays null until the capture
     * reports progress.
     */
    private ProcessingDialog gpsTestProcessingDialog;
    /**
     * When set, run skips the menu and starts this location test directly.
     */
    private boolean executeGPSCoordinatesFromGooglePlayServices;
    private boolean executeGPSCoordinatesFromNativeApi;
    public ActionActivityLoginTests(Activity a) {
        super(a, false);

        settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
    }

    /**
     * Appends a labelled line, then latitude and longitude separated by a space, e.g. 1.5 and
     * -2.25 give "1.5 -2.25" after the label, with no trailing newline.
     */
    private static void buildCoordinatesMessage(ActionActivityLoginTests actionActivityLoginTests, double latitude, double longitude) {
        actionActivityLoginTests.bufferMessage.append(LanguageService.getValue(actionActivityLoginTests.getActivity(), "tests.coordinates")).append("\n");
        actionActivityLoginTests.bufferMessage.append(latitude).append(" ").append(longitude);
    }

    /**
     * Appends two labelled lines: the first carries the capture status passed in, the second the
     * server request result; both values are upper-cased.
     */
    private static void buildGeneralMessage(ActionActivityLoginTests actionActivityLoginTests, String requestHandlerResources, String gpsUrlForTest) {
        actionActivityLoginTests.bufferMessage.append(LanguageService.getValue(actionActivityLoginTests.getActivity(), "tests.request"));
        actionActivityLoginTests.bufferMessage.append(' ').append(requestHandlerResources.toUpperCase()).append("\n");
        actionActivityLoginTests.bufferMessage.append(LanguageService.getValue(actionActivityLoginTests.getActivity(), "tests.sendgpsserver"));
        actionActivityLoginTests.bufferMessage.append(' ').append(gpsUrlForTest.toUpperCase()).append("\n");
    }

    /**
     * Toggles between default login and Active Directory login, keeping the settings flag and the
     * AppRuntime flag opposite to each other.
     */
    private void changeLoginMode() {

        if (AppRuntime.getInstance().isDefaultLoginMode()) {
            settingsProperties.getLoginSettings().setDoLoginOnMicrosoftActiveDirectory(true);
            AppRuntime.getInstance().setDefaultLoginMode(false);
        } else {
            settingsProperties.getLoginSettings().setDoLoginOnMicrosoftActiveDirectory(false);
            AppRuntime.getInstance().setDefaultLoginMode(true);
        }

        ((TTActivityBase) getActivity()).getHandler().post(() -> ((TTActivity) getActivity()).recreate());

    }

    private void communicationGPSServerTest(double latitude, double longitude) {
        // Switches the dialog that was shown during capture to its server-test mode.
        gpsTestProcessingDialog.setMode(ProcessingDialog.MODE_URL_GPS_TEST);

        // The HTTP request runs on a new thread because Android rejects network calls on the main
        // thread.
        new Thread(() -> {
            HttpURLConnection conn = null;
            // Stays OFFLINE unless the server answers HTTP 200; any other code, or any exception
            // from a bad URL or a failed connection, leaves OFFLINE.
            String requestHandlerResources = "OFFLINE";
            try {
                conn = (HttpURLConnection) new URL(ActionActivityLoginTests.this.getGPSUrlForTest()).openConnection();
                conn.connect();
                int responseCode = conn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    requestHandlerResources = LanguageService.getValue(ActionActivityLoginTests.this.getActivity(), "general.ok");
                }
            } catch (Exception e) {
                requestHandlerResources = "OFFLINE";
            } finally {
                // Disconnecting in finally releases the connection whether the request succeeded
                // or threw.
                if (conn != null)
                    conn.disconnect();
            }

            // Called from the worker thread once the request ends; building and showing the
            // message is handed to runAndCheckResult.
            finishAndShowMessage(ActionActivityLoginTests.this, latitude, longitude, requestHandlerResources);
        }).start();

    }

    /**
     * Posted to the handler so the dialog is built and shown from the handler's thread, whichever
     * thread the capture callback fires on.
     */
    private void createAndShowGPSTestProcessingDialog()
    {
        ((TTActivityBase) getActivity()).getHandler().post(() -> {
            gpsTestProcessingDialog = new ProcessingDialog(getActivity());
            gpsTestProcessingDialog.setMode(ProcessingDialog.MODE_GPS_TEST);
            gpsTestProcessingDialog.show();
        });
    }

    private void dismissGPSTestProcessingDialog()
    {
        ((TTActivityBase) getActivity()).getHandler().post(() -> {
            // Dismisses only when showing, so repeated hide calls from denied permission, mock
            // location or the final result do no harm.
            if (gpsTestProcessingDialog.isShowing()) {
                gpsTestProcessingDialog.dismiss();
            }
        });
    }

    private void finalizeAndShowMessage(double latitude, double longitude, String requestHandlerResources) {
        runAndCheckResult(() -> {
            // A 0,0 pair is what onCaptureError passes, so it is reported as a failed capture and
            // no coordinates are appended.
            if (latitude == 0 && longitude == 0) {
                appendGeneralMessage(ActionActivityLoginTests.this, LanguageService.getValue(getActivity(), "tests.fail"), requestHandlerResources);
            } else {
                appendGeneralMessage(ActionActivityLoginTests.this, LanguageService.getValue(getActivity(), "general.ok"), requestHandlerResources);
                appendCoordinatesMessage(ActionActivityLoginTests.this, latitude, longitude);
            }

            // Shown only after the buffer is complete; this also dismisses the processing dialog.
            showResultMessage(ActionActivityLoginTests.this);
        });
    }

    private void getGPSCoordinatesFromGooglePlayServices()
    {
        MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
        // 7000 is passed here and 8000 by the native test; capture continues only when this call
        // returns true, otherwise nothing more happens.
        boolean isDeniedOrNoPermission = marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromGpsTest(7000);

        if(isDeniedOrNoPermission)
        {
            // Zero is the success result of isGooglePlayServicesAvailable; any other result sets a
            // message on the result instead of capturing.
            if(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity(), GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0)
                getGeoCoordinatesAfterGrantedPermissions(true);
            else
                getResult().setMessage(getActivity().getString(R.string.googlePlayServiceIsNotAvailable));
        }
    }

    /**
     * Same permission step as the Google Play Services test but without the availability check,
     * and capture uses the platform location API.
     */
    private void getGPSCoordinatesFromNativeAPI()
    {
        MarshmallowOrHigherVersionDangerousPermissionsService marshmallowOrHigherVersionDangerousPermissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(getActivity());
        boolean isDeniedOrNoPermission = marshmallowOrHigherVersionDangerousPermissionsService.requestLocationPermissionFromGpsTest(8000);

        if(isDeniedOrNoPermission)
            getGeoCoordinatesAfterGrantedPermissions(false);
    }

    /**
     * Derives the server base from the configured geo-position URL by cutting everything from
     * "sync_gps" onward, e.g. "base/sync_gps" gives "base/".
     */
    private String getGPSUrlForTest() {
        SystemParametersService systemParametersService = new SystemParametersService(getActivity());
        String requestHandlerResources = systemParametersService.getSystemParameters().getUrlGeoPosition();

        try {
            return requestHandlerResources.substring(0, requestHandlerResources.indexOf("sync_gps"));
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * Builds a callback that routes each capture outcome, then starts capture from Google Play
     * Services or from the native API depending on the flag.
     */
    private void getGeoCoordinatesAfterGrantedPermissions(boolean tryInGooglePlayServices)
    {
        GeoCoordinateCaptureCallback geoCoordinateCaptureCallback = new GeoCoordinateCaptureCallback() {
            @Override
            public void onCaptureSuccess(Location location) {
                try {
                    // A successful capture moves on to the server test with the real coordinates.
                    startGpsServerTest(ActionActivityLoginTests.this, location.getLatitude(), location.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCaptureError()
            {
                try {
                    // On error the server test still runs, with 0,0 marking the capture as failed
                    // in the final message.
                    startGpsServerTest(ActionActivityLoginTests.this, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeniedPermission(String message)
            {
                // Denied permission ends the test here: the dialog is hidden and no server request
                // is made.
                hideGpsTestProcessingDialog(ActionActivityLoginTests.this);
                showMessage(getActivity().getString(R.string.gpsCommunicationTestDeniedPermissionMessage));
            }

            @Override
            public void onCaptureProgress()
            {
                // The dialog first appears on progress; communicationGPSServerTest later calls
                // setMode on the dialog created here.
                showGpsTestProcessingDialog(ActionActivityLoginTests.this);
            }

            @Override
            public void onCaptureUsingMockLocation(Location location)
            {
                // A mock location stops the test without contacting the server.
                hideGpsTestProcessingDialog(ActionActivityLoginTests.this);
                showMessage(getActivity().getString(R.string.onCaptureMockLocation));
            }

            @Override
            public void onCaptureOutOfPrecision(Location location)
            {
                try {
                    // Imprecise coordinates still go through the server test and are reported like
                    // a successful capture.
                    startGpsServerTest(ActionActivityLoginTests.this, location.getLatitude(),  location.getLongitude());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void flowOnCaptureFail(String message) {
                // Other capture failures end the test with the message supplied by the capture
                // component.
                hideGpsTestProcessingDialog(ActionActivityLoginTests.this);
                showMessage(message);
            }
        };

        GettingGeoCoordinate gettingGeoCoordinate = new GettingGeoCoordinate(getActivity(),
                geoCoordinateCaptureCallback);
        if(tryInGooglePlayServices)
            gettingGeoCoordinate.loadGeoCoordinatesFromGooglePlayServices();
        else
            gettingGeoCoordinate.loadGeoCoordinatesFromAndroidNativeApi();
    }

    /**
     * Shows the device identifier from PhoneParametersService as a plain message.
     */
    private void showDeviceId() {
        PhoneParametersService phoneParametersService = new PhoneParametersService(getActivity());
        String uMovDeviceId = phoneParametersService.getuMovDeviceId();
        showMessage(uMovDeviceId);
    }

    private void showMessageResult() {
        // Dismisses the processing dialog through a handler post, then shows the whole accumulated
        // buffer.
        dismissGPSTestProcessingDialog();
        showMessage(bufferMessage.toString());

    }

    private void showSDCardStatus() {
        MultimediaLinksService mulitmedalis = new MultimediaLinksService(getActivity());

        // Space figures are shown only when external storage is reported usable; otherwise nothing
        // is shown.
        if (mulitmedalis.externalStorageIsOk()) {
            ExternalStorageAnalyzer external = new ExternalStorageAnalyzer();
            // Three labelled lines: total and free space in GB, then the usage percentage with a
            // "%" suffix.
            String sdCardStatus = LanguageService.getValue(getActivity(), "tests.totalSpace") + " " + external.getExternalTotalSpaceInGB() + '\n' + LanguageService.getValue(getActivity(), "tests.freeSpace") + " " +
                    external.getExternalAvailableSpaceInGB() + '\n' +
                    LanguageService.getValue(getActivity(), "tests.usagePercentage") + " " +
                    external.getExternalUsagePercentage() + "%";

            showMessage(sdCardStatus);
        }
    }

    /**
     * With the network test hidden the menu starts with the Google Play Services test, so each
     * index is one below its constant: 0 runs that test, 1 the native test, 2 storage, 3 device id
     * and 4 the login switch.
     */
    private void switchWhenHideOptionNetworkTest(int item)
    {
        switch (item)
        {
            case NETWORK_TEST:
                getGPSCoordinatesFromGooglePlayServices();
                break;
            case GPS_TEST_GOOGLE_PLAY_SERVICES:
                getGPSCoordinatesFromNativeAPI();
                break;
            case GPS_TEST_NATIVE_API:
                showSDCardStatus();
                break;
            case SDCARD_STATUS:
                showDeviceId();
                break;
            case DEVICE_ID:
                changeLoginMode();
                break;
            default:
                break;
        }
    }

    /**
     * With the network test shown, menu indices match the constants one to one.
     */
    private void switchWhenShowOptionNetworkTest(int item)
    {
        switch (item) {
            case GPS_TEST_GOOGLE_PLAY_SERVICES:
                getGPSCoordinatesFromGooglePlayServices();
                break;
            case GPS_TEST_NATIVE_API:
                getGPSCoordinatesFromNativeAPI();
                break;
            case NETWORK_TEST:
                // The network test is handed entirely to CommunicationTest.sync.
                new CommunicationTest(getActivity()).sync();
                break;
            case SDCARD_STATUS:
                showSDCardStatus();
                break;
            case DEVICE_ID:
                showDeviceId();
                break;
            case CHANGE_LOGIN_MODE:
                changeLoginMode();
                break;
            default:
                break;
        }
    }


    /**
     * These static helpers only forward to instance methods of the object passed in; the capture
     * callbacks and the worker thread reach the instance through them.
     */
    private static void appendCoordinatesMessage(ActionActivityLoginTests actionActivityLoginTests, double latitude, double longitude) {
        buildCoordinatesMessage(actionActivityLoginTests, latitude, longitude);
    }

    private static void appendGeneralMessage(ActionActivityLoginTests actionActivityLoginTests, String requestHandlerResources, String requestHandlerResources1) {
        buildGeneralMessage(actionActivityLoginTests, requestHandlerResources, requestHandlerResources1);
    }

    private static void finishAndShowMessage(ActionActivityLoginTests actionActivityLoginTests, double latitude, double longitude, String requestHandlerResources) {
        actionActivityLoginTests.finalizeAndShowMessage(latitude, longitude, requestHandlerResources);
    }

    private static void hideGpsTestProcessingDialog(ActionActivityLoginTests actionActivityLoginTests) {
        actionActivityLoginTests.dismissGPSTestProcessingDialog();
    }

    private static void showGpsTestProcessingDialog(ActionActivityLoginTests actionActivityLoginTests) {
        actionActivityLoginTests.createAndShowGPSTestProcessingDialog();
    }

    private static void showResultMessage(ActionActivityLoginTests actionActivityLoginTests) {
        actionActivityLoginTests.showMessageResult();
    }

    private static void startGpsServerTest(ActionActivityLoginTests actionActivityLoginTests, double latitude, double longitude){
        actionActivityLoginTests.communicationGPSServerTest(latitude, longitude);
    }

    @Override
    public void onSelectItemAlertList(Object item, int which) {

        // The same settings flag chose the menu layout in run, so the mapping picked here must
        // stay in step with that list.
        if(settingsProperties.isHideOptionNetworkTest())
            switchWhenHideOptionNetworkTest(which);
        else
            switchWhenShowOptionNetworkTest(which);
    }

    @Override
    public void run() {
        // Preset flags skip the menu; Google Play Services wins when both are set.
        if(executeGPSCoordinatesFromGooglePlayServices) {
            getGPSCoordinatesFromGooglePlayServices();
            return;
        }
        if(executeGPSCoordinatesFromNativeApi) {
            getGPSCoordinatesFromNativeAPI();
            return;
        }
        ArrayList<String> items = new ArrayList<>();
        if(settingsProperties.isHideOptionNetworkTest())
        {
            items.add(LanguageService.getValue(getActivity(), "tests.testgpsgoogleplayservices"));
            items.add(LanguageService.getValue(getActivity(), "tests.testgps"));
            items.add(LanguageService.getValue(getActivity(), "tests.externalStorageStatus"));
            items.add(getActivity().getString(R.string.deviceId));
        }
        else
        {
            items.add(LanguageService.getValue(getActivity(), "tests.testnetwork"));
            items.add(LanguageService.getValue(getActivity(), "tests.testgpsgoogleplayservices"));
            items.add(LanguageService.getValue(getActivity(), "tests.testgps"));
            items.add(LanguageService.getValue(getActivity(), "tests.externalStorageStatus"));
            items.add(getActivity().getString(R.string.deviceId));
        }

        // The login-mode item is added last and only when switching is allowed; its label names
        // the mode to switch to, and its index (4 hidden, 5 shown) is what the switch methods map
        // to changeLoginMode.
        if (settingsProperties.getLoginSettings().isAllowToSwitchLoginMode()) {

            if (AppRuntime.getInstance().isDefaultLoginMode()) {
                items.add(getActivity().getString(R.string.loginAD));
            } else {
                items.add(getActivity().getString(R.string.loginDefault));
            }

        }

        showAlertList(items, getActivity().getString(R.string.options), true, true);
    }

    /**
     * Must be set before run to take effect.
     */
    public void setExecuteGPSCoordinatesFromGooglePlayServices(boolean executeGPSCoordinatesFromGooglePlayServices) {
        this.executeGPSCoordinatesFromGooglePlayServices = executeGPSCoordinatesFromGooglePlayServices;
    }

    public void setExecuteGPSCoordinatesFromNativeApi(boolean executeGPSCoordinatesFromNativeApi) {
        this.executeGPSCoordinatesFromNativeApi = executeGPSCoordinatesFromNativeApi;
    }
}

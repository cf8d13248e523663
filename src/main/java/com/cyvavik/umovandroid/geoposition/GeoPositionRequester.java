/*
 * Gets one device position for a caller and reports it through abstract callbacks that subclasses
 * implement. The position comes from the agent's cached last coordinates, from a Google Play
 * Services provider, or from the platform LocationManager. A native request chooses a provider
 * (GPS, network or both) from system parameters, registers a listener on the main looper and
 * starts a timer. A usable fix, a zero fix, a timeout or a cancel all end in finish, and only the
 * first of them reports, because of requestOngoing. Failures fall back to cached coordinates that
 * are still within their time-to-live. anotherProviderRetried and a feature toggle allow one
 * switch between the Play Services route and the native route.
 */
package com.cyvavik.umovandroid.geoposition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvavik.umovandroid.service.SystemParametersService;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class GeoPositionRequester {

    /**
     * Set by the native request path and never cleared here, so a second native request on the
     * same instance returns without doing anything.
     */
    public boolean requestStarted = false;
    /**
     * Set by cancel. It suppresses result callbacks in finish and stops listener registration if
     * cancel lands before a start posted to the main looper runs.
     */
    public boolean canceled = false;
    /**
     * True from the start of the native request until finish. Finish checks it first, so a second
     * fix, timeout or cancel after the first does nothing.
     */
    public boolean requestOngoing = false;
    public LocationManager locationManager;
    public Timer timeOutTimer;
    /**
     * Timeout in milliseconds; zero or less means no timer is started.
     */
    public int timeOutMillis;
    public LocationUpdateListener locationListener;
    /**
     * A LocationManager provider name, the marker "BOTH_PROVIDER", or null when no suitable
     * provider is enabled.
     */
    public String provider;
    public final PhoneParametersService phoneParametersService;
    public boolean highAccuracy;
    public final Context context;
    public final AgentService agentService;
    public final SystemParameters systemParameters;
    public final GPSUtils gpsUtils;
    public final UMovUtils uMovUtils;
    /**
     * Records that the one allowed switch between the Play Services route and the native route has
     * been used; it is reset when a route gives up.
     */
    public boolean anotherProviderRetried;
    public final FeatureToggle featureToggle;

    /**
     * Every caller in this class passes hasGPS, isGPSEnabled and isNetworkEnabled as 1/0 flags,
     * and passes time as the rounded accuracy in meters, or 0 for synthetic locations.
     */
    public abstract void onGetGeoCoordinates(Location location, String extraInfo, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String doubtfulReason, long time);
    public abstract void onFail(String message, Throwable exception);
    public abstract void onCanceled();
    public abstract void onStartRequest();
    /**
     * Subclass entry point; the private overload that takes a LocationManager is the native
     * request itself.
     */
    public abstract boolean requestGeoPosition(ProcessingDialog processingDialog);
    public abstract void onCaptureUsingMockLocation(Location location);
    /**
     * Called right before capture switches to the other route, after anotherProviderRetried has
     * been set.
     */
    public abstract void changeMessageFromProcessingDialog();

    /**
     * System parameters and the feature toggle are fetched once here, and every later decision in
     * this instance reads these stored objects.
     */
    public GeoPositionRequester(Context context) {
        this.context = context;
        this.phoneParametersService = new PhoneParametersService(context);
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.agentService = new AgentService(context);
        this.gpsUtils = new GPSUtils(context);
        this.uMovUtils = new UMovUtils(context);
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
    }

    /**
     * Must be called before the native start runs. After that, startRequestWithCurrentProvider
     * asks for the best high-accuracy provider and ignores provider.
     */
    public void enableHighAccuracy() {
        this.highAccuracy = true;
    }

    /**
     * An accuracy setting of 0 selects the single best high-accuracy provider. Any other value
     * asks for both GPS and network, which setProvider narrows to whichever are enabled. It reads
     * locationManager, so that field must be set first.
     */
    private void defineProviderFromSystemParameters() {
        int gpsExecutionCaptureAccuracy = this.systemParameters.getGpsExecutionCaptureAccuracy();
        if (gpsExecutionCaptureAccuracy == 0) {
            GPSUtils gpsUtils = new GPSUtils(context, this.locationManager);
            String bestHighAccuracyProvider = gpsUtils.getBestProviderForHighAccuracy();
            setProvider(bestHighAccuracyProvider);
        } else {
            // "BOTH_PROVIDER" asks for updates from both the GPS and the network providers
            setProvider("BOTH_PROVIDER");
        }
    }

    /**
     * Ends a native request once: it stops the timer, removes the listener, then reports. For
     * example, a timeout passes new Location("") with latitude 0 and longitude 0, so success is
     * false and the cache fallback gets the timeout message.
     */
    private synchronized void finish(Location location, String extraInfo, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String doubtfulReason, long time) {
        if (!this.requestOngoing)
            return;

        this.requestOngoing = false;

        if (this.timeOutTimer != null)
            this.timeOutTimer.cancel();

        try {
            this.locationManager.removeUpdates(this.locationListener);
        } catch (SecurityException e) {
            Log.e("uMov", e.toString());
        }

        // A fix whose latitude or longitude is exactly 0 counts as no position.
        boolean success = (location.getLatitude() != 0) && (location.getLongitude() != 0);
        if (!this.canceled)
            if (success) {
                // Mocked fixes go to their own callback and are not stored on the agent.
                if(gpsUtils.isUsingMockLocation(location)){
                    onCaptureUsingMockLocation(location);
                }else{
                    // The agent update runs on its own thread, so onGetGeoCoordinates may be
                    // called before the stored coordinates that getGeoCoordinatesFromCache later
                    // reads have changed.
                    Thread thread = new Thread(() -> updateLastCapturedGeoCoordinatesOnAgent(location));
                    thread.start();
                    onGetGeoCoordinates(location, extraInfo, hasGPS, isGPSEnabled, isNetworkEnabled, doubtfulReason, time);
                }
            } else {
                // No usable position: fall back to the last cached coordinates, if still valid
                tryGetGeoCoordinatesFromCacheAfterFail(!doubtfulReason.isEmpty()? doubtfulReason : LanguageService.getValue(context, "geoCoordinate.cantCaptureWithoutTime"));
            }
    }

    private void updateLastCapturedGeoCoordinatesOnAgent(Location location) {
        this.agentService.updateLastCapturedGeoCoordinatesOnAgent(location, this.gpsUtils);
    }

    /**
     * onCanceled runs before finish. Finish then only tears down, because canceled blocks the
     * result paths. If no native request is ongoing, finish returns at once and cancel only calls
     * onCanceled.
     */
    public synchronized void cancel() {
        if (!this.canceled) {
            this.canceled = true;
            onCanceled();
            finish(new Location(""), "", this.phoneParametersService.hasGPS() ? 1 : 0, this.phoneParametersService.isGPSEnabled() ? 1 : 0, this.phoneParametersService.isNetworkEnabled() ? 1 : 0, "", 0);
        }
    }

    /**
     * Returns true when a live capture was started and its result will arrive later through
     * callbacks. Returns false when the cache-first toggle is on and a fresh cached position was
     * reported synchronously through onGetGeoCoordinates. The "(from cache)" label only reflects
     * which route gpsUtils would have chosen.
     */
    public boolean loadGeoCoordinatesFromGooglePlayServicesOrNative(){
        Location geoCoordinatesFromCache = featureToggle.isEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition() ? getGeoCoordinatesFromCache() : null;
        if(geoCoordinatesFromCache == null){
            if(this.gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()){
                loadGeoCoordinatesFromGooglePlayServices();
            }else{
                loadGeoCoordinatesFromNativeGPSApi();
            }
            return true;
        }else{
            if(this.gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()){
                onGetGeoCoordinates(geoCoordinatesFromCache, "Google Play Services (from cache)", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(geoCoordinatesFromCache.getAccuracy()));
            }else{
                onGetGeoCoordinates(geoCoordinatesFromCache, "GPS (from cache)", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(geoCoordinatesFromCache.getAccuracy()));
            }
        }
        return false;
    }

    /**
     * Success is reported directly, not through finish, so no timer or requestOngoing is involved
     * on this route. An error switches once to the native API when the toggle allows it; otherwise
     * it falls back to the cache with an empty message.
     */
    private void loadGeoCoordinatesFromGooglePlayServices() {
        GeoCoordinateCaptureCallback geoCoordinateCaptureCallback = new GeoCoordinateCaptureCallback() {
            @Override
            public void onCaptureSuccess(Location location) {
                    onGetGeoCoordinates(location, "Google Play Services", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
                }

            @Override
            public void onCaptureError() {
                if((!anotherProviderRetried) && featureToggle.isMustRetryGetGeoCoordinatesWithAnotherProvider()){
                    anotherProviderRetried = true;
                    changeMessageFromProcessingDialog();
                    loadGeoCoordinatesFromNativeGPSApi();

                }else{
                    // Reset so that a later capture with this instance may switch routes again.
                    anotherProviderRetried = false;
                    tryGetGeoCoordinatesFromCacheAfterFail("");
                }
            }

            @Override
            public void onCaptureProgress() {
            }

            @Override
            public void onCaptureOutOfPrecision(Location location) {
                tryGetGeoCoordinatesFromCacheAfterFail("");
            }

            @Override
            public void onDeniedPermission(String message) {
                 tryGetGeoCoordinatesFromCacheAfterFail(message);
            }

            @Override
            public void onCaptureUsingMockLocation(Location location) {
                GeoPositionRequester.this.onCaptureUsingMockLocation(location);
            }

            @Override
            public void flowOnCaptureFail(String message) {
                tryGetGeoCoordinatesFromCacheAfterFail("");
            }
        };
        GpsExecutionGooglePlayServicesProvider gpsExecutionGooglePlayServicesProvider = new GpsExecutionGooglePlayServicesProvider(context, geoCoordinateCaptureCallback, gpsUtils);
        gpsExecutionGooglePlayServicesProvider.loadGeoCoordinates();
    }

    private void loadGeoCoordinatesFromNativeGPSApi() {
        // The system parameter is in seconds, so 30 becomes 30000 ms. A value of 0 gives 0, and
        // then no timer is started.
        int timeOutGps = this.systemParameters.getTimeOutGps() * 1000;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        requestGeoPosition(locationManager, timeOutGps);
    }

    /**
     * State is set before defineProviderFromSystemParameters because setProvider reads
     * locationManager. A nonzero fix finishes with the provider name as extraInfo. A zero fix
     * either switches once to Play Services, leaving this native request open, or finishes, which
     * leads to the cache fallback.
     */
    private synchronized void requestGeoPosition(LocationManager locationManager, int timeOutMillis) {
        if (this.requestStarted)
            return;

        this.requestStarted = true;
        this.requestOngoing = true;
        this.timeOutMillis = timeOutMillis;
        this.locationManager = locationManager;

        defineProviderFromSystemParameters();

        this.locationListener = new LocationUpdateListener() {
            @Override
            public synchronized void onLocationChanged(Location location) {
                if((location.getLatitude() != 0) && (location.getLongitude() != 0)){
                    GeoPositionRequester.this.finish(location, location.getProvider(), hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
                }else{
                    if((!anotherProviderRetried) && featureToggle.isMustRetryGetGeoCoordinatesWithAnotherProvider()){
                        anotherProviderRetried = true;
                        // The switch only happens when Play Services is available. Otherwise the
                        // flag is cleared and the zero fix ends the request.
                        if(gpsUtils.isGooglePlayServicesAvailable()){
                            changeMessageFromProcessingDialog();
                            loadGeoCoordinatesFromGooglePlayServices();
                        }else {
                            anotherProviderRetried = false;
                            GeoPositionRequester.this.finish(location, location.getProvider(), hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
                        }
                    }else{
                        anotherProviderRetried = false;
                        GeoPositionRequester.this.finish(location, location.getProvider(), hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(location.getAccuracy()));
                    }

                }
            }
        };
        // Location updates must be requested from a thread with a Looper
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            startRequestWithCurrentProvider();
        } else {
            // The start runs later on the main thread. A cancel in between is caught by the
            // canceled check inside startRequestWithCurrentProvider.
            postRequestAtMainLooper();
        }
    }

    public boolean isRequestOnGoing() {
        return this.requestOngoing;
    }

    /**
     * Posting to the main looper means the listener's callbacks are delivered on the main thread.
     */
    private void postRequestAtMainLooper() {
        new Handler(Looper.getMainLooper()).post(() -> startRequestWithCurrentProvider());
    }

    /**
     * GPS counts only when the hardware exists and the phone parameters report it as enabled.
     */
    private boolean isGpsEnable() {
        return this.phoneParametersService.hasGPS() && this.phoneParametersService.isGPSEnabled();
    }

    private boolean isNetworkEnable() {
        return this.phoneParametersService.isNetworkEnabled();
    }

    /**
     * Empty input gives null. For "BOTH_PROVIDER", each provider must pass both the
     * phone-parameter check and LocationManager.isProviderEnabled. Example: GPS passes and network
     * is off, so provider becomes GPS_PROVIDER. A null provider later ends the request with
     * noProviderError.
     */
    private void setProvider(String requestedProvider) {
        if (TextUtils.isEmpty(requestedProvider)) {
            this.provider = null;
        } else {
            if (requestedProvider.equalsIgnoreCase("BOTH_PROVIDER")) {
                boolean isGpsProviderEnable = isGpsEnable();
                if(isGpsProviderEnable){
                    isGpsProviderEnable = this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
                boolean isNetworkProviderEnable = isNetworkEnable();
                if(isNetworkProviderEnable){
                    isNetworkProviderEnable = this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }
                if (isGpsProviderEnable && isNetworkProviderEnable)
                    this.provider = "BOTH_PROVIDER";
                else if (isGpsProviderEnable)
                    this.provider = LocationManager.GPS_PROVIDER;
                else if (isNetworkProviderEnable)
                    this.provider = LocationManager.NETWORK_PROVIDER;
                else
                    this.provider = null;
            } else {
                if ((this.locationManager.isProviderEnabled(requestedProvider)))
                    this.provider = requestedProvider;
                else
                    this.provider = null;
            }
        }
    }

    /**
     * Updates are requested with minTime 0 and minDistance 0.0F, so the first fix arrives as soon
     * as a provider produces one. The timer is started before registration. A SecurityException is
     * only logged, and then the already running timer is what ends the request.
     */
    @SuppressLint("MissingPermission")
    private synchronized void startRequestWithCurrentProvider() {
        // This path ignores provider and skips onStartRequest.
        if(this.highAccuracy){
            GPSUtils gpsUtils = new GPSUtils(context, this.locationManager);
            String bestHighAccuracyProvider = gpsUtils.getBestProviderForHighAccuracy();
            if (TextUtils.isEmpty(bestHighAccuracyProvider)) {
                // With no high-accuracy provider, the request ends at once. Because the reason is
                // non-empty, the cache fallback receives noProviderError as its message.
                finish(new Location(""), "", this.phoneParametersService.hasGPS() ? 1 : 0, this.phoneParametersService.isGPSEnabled() ? 1 : 0, this.phoneParametersService.isNetworkEnabled() ? 1 : 0, LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
            }else if (!this.canceled) {
                startTimeOutCounter();
                try {
                    this.locationManager.requestLocationUpdates(bestHighAccuracyProvider, 0, 0.0F, this.locationListener);
                } catch (SecurityException e) {
                    Log.e("uMov", e.toString());
                }
            }
        }else{
            if (this.provider == null) {
                finish(new Location(""), "", this.phoneParametersService.hasGPS() ? 1 : 0, this.phoneParametersService.isGPSEnabled() ? 1 : 0, this.phoneParametersService.isNetworkEnabled() ? 1 : 0, LanguageService.getValue(context, "geoCoordinate.noProviderError"), 0);
            } else {
                if (!this.canceled) {
                    onStartRequest();
                    startTimeOutCounter();
                    // The same listener is registered on both providers. The first usable fix
                    // wins, since finish removes the listener from both and ignores later calls.
                    if (this.provider.equalsIgnoreCase("BOTH_PROVIDER")) {
                        try {
                            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0.0F, this.locationListener);
                            this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0F, this.locationListener);
                        } catch (SecurityException e) {
                            Log.e("uMov", e.toString());
                        }
                    } else {
                        try {
                            this.locationManager.requestLocationUpdates(this.provider, 0, 0.0F, this.locationListener);
                        } catch (SecurityException e) {
                            Log.e("uMov", e.toString());
                        }
                    }
                }
            }
        }
    }

    private void startTimeOutCounter() {
        // Timer runs its task on its own background thread, so timeOut runs off the main thread.
        if (this.timeOutMillis <= 0)
            return;
        TimerTask timerTask = new TimerTask() {
            public void run() {
                timeOut();
            }
        };
        this.timeOutTimer = new Timer();
        this.timeOutTimer.schedule(timerTask, this.timeOutMillis);
    }

    /**
     * Synchronized on the same monitor as finish and the start methods. If the request already
     * finished, finish's requestOngoing guard makes this a no-op.
     */
    private synchronized void timeOut() {
        try {
            this.locationManager.removeUpdates(this.locationListener);
        } catch (SecurityException e) {
            Log.e("uMov", e.toString());
        }
        finishByTimeOut();
    }

    private void finishByTimeOut() {
        // The message receives the timeout in milliseconds, for example 30000, not seconds.
        String message = LanguageService.getValue(context, "geoCoordinate.cantCapture", new Object[]{this.timeOutMillis});
        finish(new Location(""), "", this.phoneParametersService.hasGPS()?1:0, this.phoneParametersService.isGPSEnabled()?1:0, this.phoneParametersService.isNetworkEnabled()?1:0, message, 0);
    }

    /**
     * When the cache-first toggle is on, the cache was already checked before capture, so a
     * failure goes straight to onFail. Otherwise the cache is checked now. onFail always receives
     * a null throwable from here.
     */
    private void tryGetGeoCoordinatesFromCacheAfterFail(String message){
        if(!featureToggle.isEnableGetGeoCoordinatesFromCacheFirstBeforeTryGetCurrentGeoposition()){
            Location geoCoordinatesFromCache = getGeoCoordinatesFromCache();
            if(geoCoordinatesFromCache == null){
                onFail(message, null);
            }else{
                if(this.gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()){
                    onGetGeoCoordinates(geoCoordinatesFromCache, "Google Play Services (from cache)", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(geoCoordinatesFromCache.getAccuracy()));
                }else{
                    onGetGeoCoordinates(geoCoordinatesFromCache, "GPS (from cache)", hasGPS(), isGPSEnabled(), isNetworkEnabled(), "", Math.round(geoCoordinatesFromCache.getAccuracy()));
                }
            }
        }else{
            onFail(message, null);
        }
    }

    /**
     * Returns null when isExpiredDateAndTime reports that the stored capture time is past the
     * configured time-to-live in minutes. Only latitude and longitude are set, so getAccuracy is 0
     * and the reported rounded accuracy is 0.
     */
    private Location getGeoCoordinatesFromCache(){
        Location result = null;
        Agent agent = agentService.getCurrentAgent();
        String lastDateAndTimeGeoCoordinatesCapture = agent.getLastDateAndTimeGeoCoordinatesCapture();
        if(uMovUtils.isExpiredDateAndTime(lastDateAndTimeGeoCoordinatesCapture, systemParameters.getLastGeoCoordinatesTimeToLiveInMinutes())){
            result = null;
        }else{
            result = new Location("");
            result.setLatitude(Double.parseDouble(agent.getLastCapturedLatitude()));
            result.setLongitude(Double.parseDouble(agent.getLastCapturedLongitude()));
        }
        return result;
    }

    /**
     * These three return 1/0 flags in the form the callbacks expect.
     */
    public int isGPSEnabled() {
        return this.phoneParametersService.isGPSEnabled() ? 1 : 0;
    }

    public int isNetworkEnabled() {
        return this.phoneParametersService.isNetworkEnabled() ? 1 : 0;
    }

    public int hasGPS() {
        return this.phoneParametersService.hasGPS() ? 1 : 0;
    }

    /**
     * Lets subclasses check the retry state, as changeMessageFromProcessingDialog does.
     */
    public boolean isAnotherProviderAlreadyRetried() {
        return anotherProviderRetried;
    }

    /**
     * Returns true and shows a short toast, posted to the main thread, when gpsUtils judges the
     * fix below the minimal precision.
     */
    public boolean geoCoordinateOutOfPrecisionOnExecution(Location currentLocation) {
        if(gpsUtils.isGeoCoordinateOutOfMinimalPrecisionOnExecution(currentLocation)){
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.geocoordinateOutOfPreciosionMessage), Toast.LENGTH_SHORT).show());
            return true;
        }
        return false;
    }

    /**
     * A no-op base class, so the anonymous listener overrides only onLocationChanged. Provider
     * status changes are ignored, so a provider disabled mid-request is left to the timeout.
     */
    public class LocationUpdateListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(Location location) {
        }
    }


}

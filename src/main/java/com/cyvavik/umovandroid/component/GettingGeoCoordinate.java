/*
 * Captures one device location for the caller and reports the outcome through a
 * GeoCoordinateCaptureCallback. getGeoCoordinate first checks whether the agent's stored
 * coordinates are still within their time to live, and answers from them at once if so; otherwise
 * it captures either through a Google Play Services provider or through LocationManager. The
 * native path registers this object as a LocationListener on the main thread and starts a Timer
 * that reports an error after the configured timeout. Outcomes of a live capture pass through
 * stopRequestGeoPositionAndCancelTimer, which sets captureEnded so that later fixes and the
 * timeout are ignored.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Timer;
import java.util.TimerTask;

public class GettingGeoCoordinate implements LocationListener {

    public final Activity activity;
    public final GeoCoordinateCaptureCallback callback;
    public LocationManager locationManager;
    public Timer timer;
    public final SystemParameters systemParameters;
    public final int gpsTimeoutMillis;
    public final AgentService agentService;
    public final UMovUtils umovUtils;
    public final GPSUtils gpsUtils;
    /**
     * Written by stopRequestGeoPositionAndCancelTimer, which may run on any thread, and read on
     * the main thread by onLocationChanged and the timeout runnable, hence volatile.
     */
    private volatile boolean captureEnded;

    public GettingGeoCoordinate(Activity activity, GeoCoordinateCaptureCallback geoCoordinateCaptureCallback) {
        this.activity = activity;
        this.callback = geoCoordinateCaptureCallback;
        this.systemParameters = new SystemParametersService(activity).getSystemParameters();
        // The parameter is in seconds, so 30 becomes 30000 ms; a value of 0 or less makes
        // startTimer skip the timeout entirely.
        this.gpsTimeoutMillis = systemParameters.getTimeOutGps() * 1000;
        this.agentService = new AgentService(activity);
        this.umovUtils = new UMovUtils(activity);
        this.gpsUtils = new GPSUtils(activity);
    }

    /**
     * True when the agent's last capture time is expired under the configured time to live,
     * meaning a fresh capture is needed and the stored coordinates are not used.
     */
    private boolean doNotGetGeoCoordinatesFromCache() {
        Agent agent = agentService.getCurrentAgent();
        String lastDateAndTimeGeoCoordinatesCapture = agent.getLastDateAndTimeGeoCoordinatesCapture();
        int lastGeoCoordinatesTimeToLiveInMinutes = systemParameters.getLastGeoCoordinatesTimeToLiveInMinutes();
        return umovUtils.isExpiredDateAndTime(lastDateAndTimeGeoCoordinatesCapture, lastGeoCoordinatesTimeToLiveInMinutes);
    }

    private void flowOnCaptureFail(String message) {
        stopRequestGeoPositionAndCancelTimer();
        callback.flowOnCaptureFail(message);
    }

    /**
     * gpsUtils needs the current location manager before it can choose a provider; no provider
     * means the capture fails immediately.
     */
    private void getGeoCoordinatesWithHighAccuracy() {
        gpsUtils.setLocationManager(locationManager);
        final String bestProvider = gpsUtils.getBestProviderForHighAccuracy();
        if(TextUtils.isEmpty(bestProvider)) {
            onCaptureError();
            return;
        }
        // requestLocationUpdates without a Looper argument delivers callbacks on the calling
        // thread's Looper, so registration is done on, or posted to, the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            loadGeoCoordinatesWithHighAccuracy(bestProvider);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    loadGeoCoordinatesWithHighAccuracy(bestProvider);
                }
            });
        }
    }

    private void getGeoCoordinatesWithoutHighAccuracy() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runLoadGeoCoordinatesWithoutHighAccuracy();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runLoadGeoCoordinatesWithoutHighAccuracy();
                }
            });
        }
    }


    /**
     * A null fix, or one with latitude or longitude exactly 0, counts as no coordinates; for
     * example (0, 12.5) is treated as missing.
     */
    private boolean hasCoordinates(Location location) {
        if(location == null) return false;
        return location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * Both GPS and network providers are registered with zero interval and distance, so the first
     * fix from either one ends the capture; any failure, not only SecurityException, is reported
     * as a capture error.
     */
    private void loadGeoCoordinatesWithoutHighAccuracy() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, GettingGeoCoordinate.this);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, GettingGeoCoordinate.this);
        } catch (Exception e) {
            e.printStackTrace();
            onCaptureError();
        }
    }

    private void runLoadGeoCoordinatesWithoutHighAccuracy() {
        loadGeoCoordinatesWithoutHighAccuracy();
    }

    private void loadGeoCoordinatesWithHighAccuracy(String bestProvider) {
        try {
            locationManager.requestLocationUpdates(bestProvider, 0, 0, this);
        } catch (SecurityException e) {
            e.printStackTrace();
            onCaptureError();
        }
    }

    private void onCaptureError() {
        stopRequestGeoPositionAndCancelTimer();
        callback.onCaptureError();
    }

    private void onCaptureOutOfPrecision(Location location) {
        stopRequestGeoPositionAndCancelTimer();
        callback.onCaptureOutOfPrecision(location);
    }

    private void onCaptureProgress() {
        callback.onCaptureProgress();
    }

    /**
     * Reached from the Play Services path, so the mock check is repeated here before choosing
     * which callback method to use.
     */
    private void onCaptureSuccess(Location location) {
        stopRequestGeoPositionAndCancelTimer();
        if(gpsUtils.isUsingMockLocation(location)) {
            callback.onCaptureUsingMockLocation(location);
        } else {
            callback.onCaptureSuccess(location);
        }
    }

    private void onCaptureUsingMockLocation(Location location) {
        stopRequestGeoPositionAndCancelTimer();
        callback.onCaptureUsingMockLocation(location);
    }

    private void onDeniedPermission(String permission) {
        stopRequestGeoPositionAndCancelTimer();
        callback.onDeniedPermission(permission);
    }

    /**
     * captureEnded is reset and a new Timer created before requesting updates, because a previous
     * capture leaves the flag set and its Timer cancelled, and a cancelled Timer cannot schedule
     * again.
     */
    private void startLocationUpdates(boolean useHighAccuracy) {
        onCaptureProgress();
        captureEnded = false;
        timer = new Timer();
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (useHighAccuracy) {
            getGeoCoordinatesWithHighAccuracy();
        } else {
            getGeoCoordinatesWithoutHighAccuracy();
        }
        // The timer is started after the request; if the request already failed, the timer is
        // cancelled and scheduling throws IllegalStateException, which startTimer catches.
        startTimer();
    }

    private void startTimer() {
        if (gpsTimeoutMillis > 0) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's background thread, so the error outcome is moved to the
                    // main thread, where location updates are handled, and skipped if the capture
                    // already ended.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!captureEnded) {
                                onCaptureError();
                            }
                        }
                    });
                }
            };
            try {
                timer.schedule(timerTask, gpsTimeoutMillis);
            } catch (IllegalStateException e) {
                // The timer was already cancelled because the capture ended with an error.
                e.printStackTrace();
            }
        }
    }

    /**
     * The cached path starts no listener or timer and calls the callback directly; the stored
     * latitude and longitude strings are parsed with Double.parseDouble, which throws
     * NumberFormatException on non-numeric text.
     */
    public void getGeoCoordinate() {
        if (doNotGetGeoCoordinatesFromCache()) {
            if(gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
                loadGeoCoordinatesFromGooglePlayServices();
            } else {
                loadGeoCoordinatesFromAndroidNativeApi();
            }
        } else {
            Agent agent = agentService.getCurrentAgent();
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(agent.getLastCapturedLatitude()));
            location.setLongitude(Double.parseDouble(agent.getLastCapturedLongitude()));
            callback.onCaptureSuccess(location);
        }
    }

    /**
     * The precision check comes before the mock check, so an imprecise mock fix is reported as out
     * of precision.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (captureEnded) return;
        if(hasCoordinates(location)) {
            if (gpsUtils.isGeoCoordinateOutOfMinimalPrecisionOnExecution(location)) {
                onCaptureOutOfPrecision(location);
            } else if (gpsUtils.isUsingMockLocation(location)) {
                onCaptureUsingMockLocation(location);
            } else {
                if(!gpsUtils.isUsingMockLocation(location)) {
                    // Only accepted fixes are saved on the agent, and they become the cached
                    // coordinates that doNotGetGeoCoordinatesFromCache checks on the next call.
                    agentService.updateLastCapturedGeoCoordinatesOnAgent(location, gpsUtils);
                }
                onCaptureSuccess(location);
            }
        } else {
            // A fix without usable coordinates ends the capture rather than waiting for another
            // update.
            onCaptureError();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    public void loadGeoCoordinatesFromAndroidNativeApi() {
        // An accuracy setting of 0 selects the single high-accuracy provider; any other value
        // listens to both GPS and network.
        startLocationUpdates(systemParameters.getGpsExecutionCaptureAccuracy() == 0);
    }

    public void loadGeoCoordinatesFromGooglePlayServices() {
        // The local callback shadows the field, and each of its methods routes through this class
        // so that native updates and the timer are stopped before the original callback is told.
        GeoCoordinateCaptureCallback callback = new GeoCoordinateCaptureCallback() {
            @Override
            public void flowOnCaptureFail(String message) {
                GettingGeoCoordinate.this.flowOnCaptureFail(message);
            }

            @Override
            public void onCaptureError() {
                GettingGeoCoordinate.this.onCaptureError();
            }

            @Override
            public void onCaptureOutOfPrecision(Location location) {
                GettingGeoCoordinate.this.onCaptureOutOfPrecision(location);
            }

            @Override
            public void onCaptureProgress() {
                GettingGeoCoordinate.this.onCaptureProgress();
            }

            @Override
            public void onCaptureSuccess(Location location) {
                GettingGeoCoordinate.this.onCaptureSuccess(location);
            }

            @Override
            public void onCaptureUsingMockLocation(Location location) {
                GettingGeoCoordinate.this.onCaptureUsingMockLocation(location);
            }

            @Override
            public void onDeniedPermission(String permission) {
                GettingGeoCoordinate.this.onDeniedPermission(permission);
            }
        };
        new GpsExecutionGooglePlayServicesProvider(activity, callback, gpsUtils).loadGeoCoordinates();
    }

    /**
     * Can be called more than once or before any capture starts, because both the manager and the
     * timer are null-checked and Timer.cancel has no effect on an already cancelled timer.
     */
    public void stopRequestGeoPositionAndCancelTimer() {
        captureEnded = true;
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        if (timer != null) {
            timer.cancel();
        }
    }
}

/*
 * Keeps one process-wide holder that picks the GPS tracking provider, native API or Google Play
 * Services, and starts, restarts or stops GpsTrackingService to match the stored system
 * parameters. manageGpsTrackingService is the entry point: it reloads parameters and provider,
 * then decides whether the service should run. The current provider, the latest parameters and a
 * pending capture-policy change flag are shared between calls. The flag is consumed by the next
 * manage call that finds a provider holding parameters.
 */
package com.cyvavik.umovandroid.service.gps;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.GpsTrackingService;
import com.cyvavik.umovandroid.androidservice.ExceptionLogger;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

public class GpsTrackingProviderFactory {
    /**
     * Created lazily by getInstance; releaseInstance clears it so the next call builds a fresh
     * holder with no provider or parameters.
     */
    private static GpsTrackingProviderFactory instance;

    private GpsTrackingProvider trackingProvider;
    private GpsTrackingParameters trackingParameters;
    private boolean thereAreChangesOnGeoCoordinatesCapturePolicy;

    public static GpsTrackingProviderFactory getInstance() {
        if (instance == null)
            instance = new GpsTrackingProviderFactory();

        return instance;
    }

    /**
     * Always refreshes the parameters, then keeps the current provider unless its source no longer
     * matches. For example, a type 0 provider when Play Services is required stops the service and
     * is replaced by a Play Services provider, and the service is not started again here.
     */
    private void loadGpsProvider(Context context) {
        GPSUtils gpsUtils = new GPSUtils(context);

        loadGpsTrackingParameters(context);

        // Provider type 0 is the native API provider, 1 the Google Play Services provider
        if (trackingProvider != null) {
            if (gpsUtils.mustGetGeoCoordinatesOnTrackingFromGooglePlayServices()) {
                if (trackingProvider.getProviderType() == 0) {
                    stopGpsTrackingService(context);
                    trackingProvider = new GpsTrackingGooglePlayServicesProvider(context);
                }
            } else {
                if (trackingProvider.getProviderType() == 1) {
                    stopGpsTrackingService(context);
                    trackingProvider = new GpsTrackingNativeApiProvider(context);
                }
            }
        } else {
            // On the first load the source is chosen directly, with no running service to stop.
            if (gpsUtils.mustGetGeoCoordinatesOnTrackingFromGooglePlayServices()) {
                trackingProvider = new GpsTrackingGooglePlayServicesProvider(context);
            } else {
                trackingProvider = new GpsTrackingNativeApiProvider(context);
            }
        }
    }

    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Dropping the provider first forces a new provider instance to be built even when its source
     * type is unchanged.
     */
    private void reloadGpsProvider(Context context) {
        trackingProvider = null;
        loadGpsProvider(context);
    }

    private void restartGpsTrackingService(Context context) {
        stopGpsTrackingService(context);
        startGpsTrackingService(context);
    }

    /**
     * On Android 12 and later a foreground service start can be refused; the refusal is logged and
     * flagged on the application instead of propagating. Android 8 to 11 uses
     * startForegroundService, and older versions use a plain startService.
     */
    private void startGpsTrackingService(Context context) {
        Intent serviceIntent = new Intent(context, GpsTrackingService.class);
        if (UMovUtils.isAndroid12OrHigherVersion()) {
            try {
                context.startForegroundService(serviceIntent);
            }
            catch (ForegroundServiceStartNotAllowedException e) {
                ExceptionLogger.logException(e);
                UMovApplication.getInstance().setForegroundServiceErrorOnGpsTracking(true);
            }
        }
        else if (UMovUtils.isOreoOrHigherVersion()) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
    public GpsTrackingParameters getGpsTrackingParameters() {
        return this.trackingParameters;
    }

    public GpsTrackingProvider getGpsTrackingProvider() {
        return this.trackingProvider;
    }

    /**
     * Builds a new parameters object from six system parameter values and assigns it as a whole at
     * the end.
     */
    public void loadGpsTrackingParameters(Context context) {
        SystemParameters systemParameters = new SystemParametersService(context)
                .getSystemParameters();

        GpsTrackingParameters trackingParameters = new GpsTrackingParameters();
        trackingParameters.setGpsTimeInterval(systemParameters.getGpsTrackingTimeInterval());
        trackingParameters.setGpsDistanceInterval(systemParameters.getGpsTrackingDistanceInterval());
        trackingParameters.setGpsMinimalDistanceBetweenTwoCoordinates(systemParameters.getGpsTrackingMinimalDistanceBetweenTwoCoordinates());
        trackingParameters.setGpsCaptureAccuracy(systemParameters.getGpsTrackingCaptureAccuracy());
        trackingParameters.setGpsMinimalCoordinatePrecision(systemParameters.getGpsTrackingMinimalCoordinatePrecision());
        trackingParameters.setGpsTrackingUsesGooglePlayService(systemParameters.isGpsTrackingUsesGooglePlayService());

        this.trackingParameters = trackingParameters;
    }

    public void manageGpsTrackingService(Context context) {
        loadGpsProvider(context);

        // Parameters were loaded by loadGpsProvider just above, so this reads the current
        // settings.
        if (this.trackingParameters.thereIsGpsTrackingActivated()) {

            if (this.trackingProvider.hasGpsTrackingParameters()) {

                // The provider is rebuilt and the service stopped and started only when its
                // settings differ from the loaded ones or a capture-policy change was flagged.
                if (this.trackingProvider.someGpsTrackingSettingsHasChanged(this.trackingParameters)
                        || thereAreChangesOnGeoCoordinatesCapturePolicy) {
                    reloadGpsProvider(context);
                    restartGpsTrackingService(context);
                }

                // The flag is cleared whether or not a restart happened, so one flagged change
                // triggers at most one restart.
                thereAreChangesOnGeoCoordinatesCapturePolicy = false;
            } else {
                // Without location permissions nothing is started and no error is raised.
                if (trackingProvider.isLocationPermissionsGranted()) {
                    startGpsTrackingService(context);
                }
            }
        } else {
            // If there aren't parameters which say GPS Tracking should be started.
            stopGpsTrackingService(context);
        }
    }

    /**
     * Set by callers when the coordinate capture policy changes; read and cleared by the next
     * manageGpsTrackingService call that reaches a provider holding parameters.
     */
    public void setThereAreChangesOnGeoCoordinatesCapturePolicy(boolean thereAreChangesOnGeoCoordinatesCapturePolicy) {
        this.thereAreChangesOnGeoCoordinatesCapturePolicy = thereAreChangesOnGeoCoordinatesCapturePolicy;
    }

    /**
     * Also called before switching provider source, so a service running under the old provider is
     * stopped.
     */
    public void stopGpsTrackingService(Context context) {
        Intent serviceIntent = new Intent(context, GpsTrackingService.class);
        context.stopService(serviceIntent);
    }

}

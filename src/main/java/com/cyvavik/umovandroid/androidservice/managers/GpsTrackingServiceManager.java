/*
 * Keeps GpsTrackingService in line with the stored GPS settings. manageService runs
 * applyGpsTrackingState on a new thread, which rebuilds the tracking parameters from the system
 * parameters and picks or swaps the location provider. It then stops the service when tracking is
 * off. It starts the service when the provider has no parameters yet and location permission is
 * granted. It sends an update when settings changed or capture policy records arrived in an
 * extraction. Stopping the service also drops the singleton, so the next getInstance starts with
 * no provider and the extraction flag false.
 */
package com.cyvavik.umovandroid.androidservice.managers;

import android.content.Context;
import android.content.Intent;


import com.cyvavik.umovandroid.androidservice.GpsTrackingService;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.gps.GpsTrackingGooglePlayServicesProvider;
import com.cyvavik.umovandroid.service.gps.GpsTrackingNativeApiProvider;
import com.cyvavik.umovandroid.service.gps.GpsTrackingProvider;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.UMovUtils;

public class GpsTrackingServiceManager {

    private static GpsTrackingServiceManager instance;
    /**
     * Set when an extraction brought capture policy records. It forces one provider reload and
     * update on the next apply, and is then cleared.
     */
    private boolean geoCoordinateCapturePolicyRecordsReceivedOnExtraction;
    private GpsTrackingParameters gpsTrackingParameters;
    private GpsTrackingProvider gpsTrackingProvider;

    public static GpsTrackingServiceManager getInstance() {
        if (instance == null){
            instance = new GpsTrackingServiceManager();
        }
        return instance;
    }

    /**
     * Synchronized together with the flag setter, so a flag set while an apply runs waits for it
     * to finish and is kept for the next apply.
     */
    private synchronized void applyGpsTrackingState(Context context) {
        loadGpsProvider(context);
        if (gpsTrackingParameters.thereIsGpsTrackingActivated()) {
            // A provider without parameters leads to a first start, through startForegroundService
            // on Oreo or later, but only once location permissions are granted; without them
            // nothing happens on this call.
            if (gpsTrackingProvider.hasGpsTrackingParameters()) {
                boolean someGpsTrackingSettingsHasChanged = gpsTrackingProvider.someGpsTrackingSettingsHasChanged(gpsTrackingParameters);
                if (someGpsTrackingSettingsHasChanged || geoCoordinateCapturePolicyRecordsReceivedOnExtraction) {
                    // The reload replaces the provider with a fresh instance of the preferred type
                    // before the running service is told to update.
                    reloadGpsProvider(context);
                    startGpsTrackingService(context, true);

                    geoCoordinateCapturePolicyRecordsReceivedOnExtraction = false;
                }
            } else {
                if (gpsTrackingProvider.isLocationPermissionsGranted()) {
                    startGpsTrackingService(context, false);
                }
            }
        } else {
            stopGpsTrackingService(context);
        }
    }

    /**
     * Parameters are reloaded on every call. An existing provider reporting type 0 is replaced by
     * the Google Play services provider when Play services are required. One reporting type 1 is
     * replaced by the native provider when they are not. Any other existing provider is kept as
     * is.
     */
    private void loadGpsProvider(Context context) {
        GPSUtils gpsUtils = new GPSUtils(context);

        loadGpsTrackingParameters(context);

        if (gpsTrackingProvider != null) {
            if (gpsUtils.mustGetGeoCoordinatesOnTrackingFromGooglePlayServices()) {
                if (gpsTrackingProvider.getProviderType() == 0) {
                    gpsTrackingProvider = new GpsTrackingGooglePlayServicesProvider(context);
                }
            } else {
                if (gpsTrackingProvider.getProviderType() == 1) {
                    gpsTrackingProvider = new GpsTrackingNativeApiProvider(context);
                }
            }
        } else {
            if (gpsUtils.mustGetGeoCoordinatesOnTrackingFromGooglePlayServices()) {
                gpsTrackingProvider = new GpsTrackingGooglePlayServicesProvider(context);
            } else {
                gpsTrackingProvider = new GpsTrackingNativeApiProvider(context);
            }
        }
    }

    /**
     * Clearing the provider forces loadGpsProvider to build a new one of the preferred type.
     */
    private void reloadGpsProvider(Context context){
        gpsTrackingProvider = null;

        loadGpsProvider(context);
    }

    private void startGpsTrackingService(Context context, boolean updateActiveProvider){
        Intent intentGPSTrackingService = new Intent(context, GpsTrackingService.class);

        if (updateActiveProvider){
            // The justUpdateProvider extra goes through plain startService to the service that is
            // already running.
            intentGPSTrackingService.putExtra("justUpdateProvider", true);
            context.startService(intentGPSTrackingService);
        } else {
            // A first start on Oreo or later goes through startForegroundService.
            if (UMovUtils.isOreoOrHigherVersion()) {
                context.startForegroundService(intentGPSTrackingService);
            } else {
                context.startService(intentGPSTrackingService);
            }
        }
    }

    public GpsTrackingParameters getGpsTrackingParameters() {
        return gpsTrackingParameters;
    }

    public GpsTrackingProvider getGpsTrackingProvider() {
        return gpsTrackingProvider;
    }

    /**
     * Builds a new parameters object from the current system parameters each time and replaces the
     * stored one, so the object passed to someGpsTrackingSettingsHasChanged always reflects the
     * latest values.
     */
    public void loadGpsTrackingParameters(Context context) {
        SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();

        GpsTrackingParameters gpsTrackingParameters = new GpsTrackingParameters();
        gpsTrackingParameters.setGpsTimeInterval(systemParameters.getGpsTrackingTimeInterval());
        gpsTrackingParameters.setGpsDistanceInterval(systemParameters.getGpsTrackingDistanceInterval());
        gpsTrackingParameters.setGpsMinimalDistanceBetweenTwoCoordinates(systemParameters.getGpsTrackingMinimalDistanceBetweenTwoCoordinates());
        gpsTrackingParameters.setGpsCaptureAccuracy(systemParameters.getGpsTrackingCaptureAccuracy());
        gpsTrackingParameters.setGpsMinimalCoordinatePrecision(systemParameters.getGpsTrackingMinimalCoordinatePrecision());
        gpsTrackingParameters.setGpsTrackingUsesGooglePlayService(systemParameters.isGpsTrackingUsesGooglePlayService());

        this.gpsTrackingParameters = gpsTrackingParameters;
    }

    public void manageService(Context context) {
        // Each call starts a new thread; calls close together apply the state one at a time on
        // the same fields.
        new Thread(() -> applyGpsTrackingState(context)).start();
    }

    public synchronized void setGeoCoordinateCapturePolicyRecordsReceivedOnExtraction(boolean geoCoordinateCapturePolicyRecordsReceivedOnExtraction) {
        this.geoCoordinateCapturePolicyRecordsReceivedOnExtraction = geoCoordinateCapturePolicyRecordsReceivedOnExtraction;
    }

    public void stopGpsTrackingService(Context context) {
        Intent intentGPSTrackingService = new Intent(context, GpsTrackingService.class);
        context.stopService(intentGPSTrackingService);

        // Clearing the singleton discards the stored provider, parameters and extraction flag.
        // Callers that still hold the old instance keep using it.
        instance = null;
    }
}

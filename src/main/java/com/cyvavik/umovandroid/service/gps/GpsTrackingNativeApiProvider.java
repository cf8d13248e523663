/*
 * Continuous location tracking through the platform LocationManager, with this object as the
 * listener. startUpdates picks a provider from the accuracy setting and posts a task carrying its
 * name to the main looper; requestUpdatesForProvider registers with time and distance limits
 * chosen from the tracking parameters. Each location change goes to the inherited
 * saveAndSendGeoCoordinates, and removeUpdates unregisters this listener.
 */
package com.cyvavik.umovandroid.service.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.cyvavik.umovandroid.util.GPSUtils;

import processing.DispatchTask;

/** Classe que implementa o rastreamento do GPS usando a API nativa do Android (LocationManager). */
public class GpsTrackingNativeApiProvider extends GpsTrackingProvider implements LocationListener {
    /**
     * Set by startUpdates and null before it, which removeUpdates checks.
     */
    public LocationManager locationManager;

    public GpsTrackingNativeApiProvider(Context context) {
        super(context);
    }

    public static void handleStartUpdates(GpsTrackingNativeApiProvider provider, String locationProvider) {
        provider.requestUpdatesForProvider(locationProvider);
    }

    @Override
    public void startUpdates() {
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        final String provider;
        // Accuracy 0 lets GPSUtils choose a provider for high accuracy; any other value uses the
        // network provider.
        if (super.getGpsTrackingParameters().getGpsCaptureAccuracy() == 0) {
            GPSUtils gpsUtils = new GPSUtils(this.context, locationManager);
            provider = gpsUtils.getBestProviderForHighAccuracy();
        } else {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        // The main looper is used because a LocationManager listener registration needs a looper
        // on the registering thread, which the main thread has.
        Handler handler = new Handler(this.context.getMainLooper());
        DispatchTask runnable = new DispatchTask(1, this, provider);
        handler.post(runnable);

    }

    @Override
    public void removeUpdates() {
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        this.saveAndSendGeoCoordinates(location);
    }

    @Override
    public void onStatusChanged(final String provider, final int status, final Bundle extras) {
        // Não utilizado
    }

    @Override
    public void onProviderEnabled(final String provider) {
        // Não utilizado
    }

    @Override
    public void onProviderDisabled(final String provider) {
        // Não utilizado

    }

    @Override
    public int getProviderType() {
        // Type code 0, against 1 for the Play Services provider.
        return 0;
    }

    @SuppressLint("MissingPermission")
    private void requestUpdatesForProvider(String provider) {
        try {
            // Three cases: a time interval with distance 0 uses the inherited interval and no
            // distance filter; time 0 with a distance such as 50 asks for an update after each 50
            // m moved with no time limit; anything else, both 0 or both set, passes both the
            // interval and the distance.
            if (this.mustStartTrackingOnlyByTime()) {

                this.locationManager.requestLocationUpdates(
                        provider,
                        super.getInterval(),
                        0.0F,
                        this);

            } else if (this.mustStartTrackingOnlyByDistance()) {

                this.locationManager.requestLocationUpdates(
                        provider,
                        0L,
                        super.getGpsTrackingParameters().getGpsDistanceInterval(),
                        this);
            } else {
                this.locationManager.requestLocationUpdates(
                        provider,
                        super.getInterval(),
                        super.getGpsTrackingParameters().getGpsDistanceInterval(),
                        this);
            }

        } catch (Exception e) {
            // Failures such as a missing permission or an unknown provider are only logged and not
            // reported to the caller.
            Log.e("FieldApp", e.toString());
        }
    }

    private boolean mustStartTrackingOnlyByTime() {
        return (super.getGpsTrackingParameters().getGpsTimeInterval() > 0
                && super.getGpsTrackingParameters().getGpsDistanceInterval() == 0);
    }

    private boolean mustStartTrackingOnlyByDistance() {
        return (super.getGpsTrackingParameters().getGpsTimeInterval() == 0
                && super.getGpsTrackingParameters().getGpsDistanceInterval() > 0);
    }
}

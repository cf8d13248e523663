/*
 * Continuous location tracking through the fused location provider. startUpdates builds the
 * request from the inherited interval, the accuracy parameter and two feature toggles, then posts
 * the registration to the main looper. Each delivered batch passes its last location to the
 * inherited saveAndSendGeoCoordinates, and removeUpdates undoes the registration made with the
 * same callback.
 */
package com.cyvavik.umovandroid.service.gps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

/** Classe que implementa o rastreamento do GPS usando a Google Play Services API. */
public class GpsTrackingGooglePlayServicesProvider extends GpsTrackingProvider {
  /**
   * Both set by startUpdates and null until then, which removeUpdates checks before unregistering.
   */
  public FusedLocationProviderClient fusedLocationClient;
  public LocationCallback locationCallback;

  public GpsTrackingGooglePlayServicesProvider(Context context) {
    super(context);
  }

  public static void handleStartUpdates(GpsTrackingGooglePlayServicesProvider provider, LocationRequest request) {
    provider.requestUpdates(request);
  }

  @Override
  @SuppressLint("MissingPermission")
  public void startUpdates() {

    this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(this.context);

    LocationRequest.Builder builder = new LocationRequest.Builder(super.getInterval());
    this.setTrackingAccuracy(builder);

    // With this toggle on, updates are not delivered faster than the regular interval.
    if (featureToggle.isEnableFastestIntervalOnGooglePlayServicesGpsTracking()) {
        builder.setMinUpdateIntervalMillis(super.getInterval());
    }

    if (featureToggle.isDisableWaitForAccurateLocationOnGooglePlayServicesTracking()) {
      builder.setWaitForAccurateLocation(false);
    } else {
      builder.setWaitForAccurateLocation(true);
    }

    final LocationRequest request = builder.build();

    this.locationCallback =
        new LocationCallback() {
          @Override
          public void onLocationResult(final LocationResult locationResult) {
            // Only the newest location of a batch is saved; earlier ones in the same result are
            // dropped.
            Location location = locationResult.getLastLocation();
            GpsTrackingGooglePlayServicesProvider.this.saveAndSendGeoCoordinates(location);
          }
        };

    // Registration runs on the main thread, so Looper.myLooper() in requestUpdates is the main
    // looper and callbacks are delivered there.
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable runnable = () -> handleStartUpdates(this, request);
    handler.post(runnable);
  }

  @Override
  public void removeUpdates() {
    if (this.fusedLocationClient != null && this.locationCallback != null) {

      this.fusedLocationClient.removeLocationUpdates(this.locationCallback);
    }
  }

  @Override
  public int getProviderType() {
    // Type code 1 here, against 0 for the native provider.
    return 1;
  }

  private void setTrackingAccuracy(LocationRequest.Builder builder) {
    if (super.getGpsTrackingParameters().getGpsCaptureAccuracy() == 0) {
      builder.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    } else {
      builder.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }
  }

  private void requestUpdates(LocationRequest request) {
    try {

      this.fusedLocationClient.requestLocationUpdates(
          request, this.locationCallback, Looper.myLooper());
    } catch (Exception e) {
      // Registration errors are only printed and are not reported to the caller.
      e.printStackTrace();
    }
  }
}

/*
 * Runs one location capture through the fused location provider and reports the outcome to a
 * GeoCoordinateCaptureCallback. loadGeoCoordinates checks permissions, arms an optional timeout on
 * the main looper and asks for the current location, whose success and failure listeners come back
 * through the static forwarders into onSuccess and onFailure. The pending flag is shared by those
 * paths and the timeout: once the timeout clears it, a later result is dropped. A real, precise
 * fix is also written to the agent on a background thread before success is reported.
 */
package com.cyvavik.umovandroid.service.googlePlayServices;

import com.cyvavik.umovandroid.service.SystemParametersService;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.component.ServiceTaskRunnable;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.concurrent.atomic.AtomicBoolean;

/** Classe que implementa a execução (captura) do GPS usando a Google Play Services API. */
public class GpsExecutionGooglePlayServicesProvider {

  public final GeoCoordinateCaptureCallback callback;
  public final Context context;
  public final GPSUtils gpsUtils;
  public final SystemParameters systemParameters;
  /**
   * Timeout from system parameters in seconds, turned into ms: 30 gives 30000, and 0 or less
   * disables the timeout.
   */
  public final int timeOutMillis;
  /**
   * True while a result may still be reported; only onTimeOut clears it, and loadGeoCoordinates
   * sets it again.
   */
  public final AtomicBoolean pending;
  /**
   * Handler and timeOutTask are created only when the timeout is enabled, so each use is guarded
   * by mustUsesTimeOut.
   */
  public Handler handler;
  public ServiceTaskRunnable timeOutTask;
  public final AgentService agentService;

  public GpsExecutionGooglePlayServicesProvider(
      Context context, GeoCoordinateCaptureCallback callback, GPSUtils gpsUtils) {
    this.context = context;
    this.callback = callback;
    this.gpsUtils = gpsUtils;
    this.systemParameters = new SystemParametersService(context).getSystemParameters();
    this.agentService = new AgentService(context);
    this.timeOutMillis = systemParameters.getTimeOutGps() * 1000;
    this.pending = new AtomicBoolean(true);

    if (this.mustUsesTimeOut()) {
      this.handler = new Handler(Looper.getMainLooper());
      this.timeOutTask = new ServiceTaskRunnable(3, this);
    }
  }

  /**
   * Static entry points that forward to the private handlers; the task listeners below reach the
   * instance through two of them.
   */
  public static void onTimeOutFired(GpsExecutionGooglePlayServicesProvider provider) {
    provider.onTimeOut();
  }

  public static void handleLastCaptured(GpsExecutionGooglePlayServicesProvider provider, Location location) {
    provider.updateLastCaptured(location);
  }

  public static void onLoadFailed(GpsExecutionGooglePlayServicesProvider provider, Exception exception) {
    provider.onLoadException(exception);
  }

  public static void onLocationResult(GpsExecutionGooglePlayServicesProvider provider, Location location) {
    provider.onSuccess(location);
  }

  /**
   * Clearing pending first makes onSuccess and onFailure ignore any result that arrives
   * afterwards; the fail callback then gets the confirmation message.
   */
  private void onTimeOut() {
    String message;
    pending.set(false);

    message = context.getString(R.string.onCaptureErrorConfirmation);
    callback.flowOnCaptureFail(message);
    cancelTimeOutController();
  }

  private boolean mustUsesTimeOut() {
    return timeOutMillis > 0;
  }

  @SuppressLint("MissingPermission")
  public void loadGeoCoordinates() {
    // Re-arms pending so the same provider can report again after an earlier timeout; progress is
    // signalled before the permission check, so it also comes before a denied-permission report.
    pending.set(true);

    callback.onCaptureProgress();

    // Both fine and coarse location must be granted. Otherwise no
    // request is made and the denied-permission callback is used.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

      FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);

      // Accuracy setting 0 asks for high accuracy, and any other value for balanced power.
      int priority = (systemParameters.getGpsExecutionCaptureAccuracy() == 0) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;

      if (this.mustUsesTimeOut()) {
        // Armed before the request is made so the countdown covers the whole wait.
        this.handler.postDelayed(this.timeOutTask, this.timeOutMillis);
      }

      // A fix up to 10 s old is taken as it is; the request itself has no time limit of its own.
      CurrentLocationRequest request =
          new CurrentLocationRequest.Builder()
              .setMaxUpdateAgeMillis(10000L)
              .setGranularity(0)
              .setPriority(priority)
              .setDurationMillis(Long.MAX_VALUE)
              .build();

      // No cancellation token is passed, so a timeout does not stop the request; it only makes its
      // late result be ignored.
      Task<Location> pendingTask = fusedLocationProviderClient.getCurrentLocation(request, null);

      // Listener de sucesso vinculado à Activity atual
      Activity activity = ViewController.getCurrentActivity();
      pendingTask.addOnSuccessListener(location -> onLocationResult(this, location));

      // Listener de falha vinculado à Activity atual
      pendingTask.addOnFailureListener(exception -> onLoadFailed(this, exception));

    } else {
      String message = context.getString(R.string.onCaptureErrorDeniedPermission);
      callback.onDeniedPermission(message);
    }
  }

  private void onLoadException(final Exception exception) {
    this.onFailure();
  }

  /**
   * The timeout is cancelled whatever the outcome; then, only while pending, the checks run in
   * order null, mock, precision, and the first that matches decides the single callback made.
   */
  private void onSuccess(final Location location) {
    this.cancelTimeOutController();

    if (this.pending.get()) {

      GeoCoordinateCaptureCallback callback = this.callback;
      if (location == null) {
        callback.onCaptureError();
        return;
      }

      GPSUtils gpsUtils = this.gpsUtils;
      if (gpsUtils.isUsingMockLocation(location)) {
        callback.onCaptureUsingMockLocation(location);
        return;
      }

      if (gpsUtils.isGeoCoordinateOutOfMinimalPrecisionOnExecution(location)) {
        callback.onCaptureOutOfPrecision(location);

      } else {
        // The agent update runs on its own thread so persisting the fix does not delay the success
        // callback.
        Runnable run = () -> handleLastCaptured(this, location);
        new Thread(run).start();

        callback.onCaptureSuccess(location);
      }
    }
  }

  private void onFailure() {
    // Task exceptions end here: the timeout is cancelled and an error is reported only if the
    // timeout has not fired yet.
    this.cancelTimeOutController();

    if (this.pending.get()) {
      this.callback.onCaptureError();
    }
  }

  /**
   * Guard needed because handler and timeOutTask are null when the timeout is disabled.
   */
  private void cancelTimeOutController() {
    if (this.mustUsesTimeOut()) {
      this.handler.removeCallbacks(this.timeOutTask);
    }
  }

  private void updateLastCaptured(Location location) {
    this.agentService.updateLastCapturedGeoCoordinatesOnAgent(location, this.gpsUtils);
  }
}

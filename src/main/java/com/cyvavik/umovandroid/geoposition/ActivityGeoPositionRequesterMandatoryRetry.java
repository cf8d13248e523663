/*
 * Lets a calling thread block until a position capture for an activity task ends, on top of the
 * parent requester's handling. requestGeoPosition puts the dialog into the retry-without-cancel
 * mode, starts the load and keeps whether it started in waitingForResult. Each of the four end
 * callbacks (cancel, mock location, failure, coordinates) first runs the parent logic and then
 * calls finishExecution. finishExecution wakes one thread waiting on this object's monitor, but
 * only when the request had started.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActivityGeoPositionRequesterMandatoryRetry extends ActivityTaskGeoPositionRequester {

	/**
	 * Holds the value returned when the load started; while it is false, finishExecution issues no
	 * notify.
	 */
	public boolean waitingForResult;

	public ActivityGeoPositionRequesterMandatoryRetry(final Context context, final Task task,
													  final ActivityHistorical activityHistorical, final ActivityTask activityTask,
													  final ActivityType activityType) {
		super(context, task, activityHistorical, activityTask, activityType);
	}

	/**
	 * notify must be called while holding this object's monitor, hence the synchronized block; it
	 * wakes at most one waiting thread.
	 */
	private void finishExecution() {
		if (waitingForResult)
			synchronized (this) {
				notify();
			}
	}

	@Override
	public void onCanceled() {
		super.onCanceled();
		finishExecution();
	}

	@Override
	public void onCaptureUsingMockLocation(final Location location) {
		super.onCaptureUsingMockLocation(location);
		finishExecution();
	}

	@Override
	public void onFail(final String message, final Throwable cause) {
		super.onFail(message, cause);
		finishExecution();
	}

	@Override
	public void onGetGeoCoordinates(final Location location, final String providerAccuracy, final Integer hasGPS,
			final Integer gpsEnabled, final Integer networkEnabled, final String locationSource,
			final long precision) {
		super.onGetGeoCoordinates(location, providerAccuracy, hasGPS, gpsEnabled, networkEnabled, locationSource,
				precision);
		finishExecution();
	}

	@Override
	public boolean requestGeoPosition(final ProcessingDialog processingDialog) {
		// A null dialog is allowed; the capture then starts without any mode change.
		if (processingDialog != null)
			processingDialog.setMode(ProcessingDialog.MODE_GPS_CAPTURE_RETRY_WITHOUT_CANCEL);

		waitingForResult = super.loadGeoCoordinatesFromGooglePlayServicesOrNative();
		return waitingForResult;
	}
}

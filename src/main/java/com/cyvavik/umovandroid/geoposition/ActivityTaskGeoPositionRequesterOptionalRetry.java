/*
 * Adds blocking and an outcome flag to the activity-task requester, so a caller can wait on this
 * object and then read isSuccess. succeeded becomes true only for coordinates within precision.
 * Cancel, mock location, failure or an imprecise fix set it false. Each end callback sets the flag
 * before waking one waiting thread. requestGeoPosition also hands this requester to the dialog and
 * switches the dialog to retry mode.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActivityTaskGeoPositionRequesterOptionalRetry extends ActivityTaskGeoPositionRequester {

	public boolean waitingForResult;
	/**
	 * Set before notifyBlockedThread, so the value is already in place when the waiting thread
	 * resumes.
	 */
	public boolean succeeded;

	public ActivityTaskGeoPositionRequesterOptionalRetry(final Context context, final Task task,
			final ActivityHistorical activityHistorical, final ActivityTask activityTask,
			final ActivityType activityType) {
		super(context, task, activityHistorical, activityTask, activityType);
	}

	private void notifyBlockedThread() {
		if (waitingForResult)
			synchronized (this) {
				notify();
			}
	}

	public boolean isSuccess() {
		return succeeded;
	}

	@Override
	public void onCanceled() {
		// The inherited canceled flag is set before the parent removes this requester from the
		// active list.
		super.canceled = true;
		super.onCanceled();
		succeeded = false;
		notifyBlockedThread();
	}

	@Override
	public void onCaptureUsingMockLocation(final Location location) {
		super.onCaptureUsingMockLocation(location);
		succeeded = false;
		notifyBlockedThread();
	}

	@Override
	public void onFail(final String message, final Throwable cause) {
		super.onFail(message, cause);
		succeeded = false;
		notifyBlockedThread();
	}

	@Override
	public void onGetGeoCoordinates(final Location location, final String providerAccuracy,
			final Integer hasGPS, final Integer gpsEnabled, final Integer networkEnabled,
			final String locationSource, final long precision) {
		super.onGetGeoCoordinates(location, providerAccuracy, hasGPS, gpsEnabled, networkEnabled, locationSource,
				precision);

		// The same precision check that the parent runs on its background thread is run again
		// here, on the callback's thread.
		if (super.geoCoordinateOutOfPrecisionOnExecution(location))
			succeeded = false;
		else
			succeeded = true;

		notifyBlockedThread();
	}

	@Override
	public boolean requestGeoPosition(final ProcessingDialog processingDialog) {
		if (processingDialog != null) {
			// The dialog gets a reference to this requester before the mode change, so the retry
			// mode can act on it.
			processingDialog.setGeoPositionRequester(this);
			processingDialog.setMode(ProcessingDialog.MODE_GPS_CAPTURE_RETRY);
		}

		// Only a request that actually started enables the wake-up in notifyBlockedThread.
		waitingForResult = super.loadGeoCoordinatesFromGooglePlayServicesOrNative();
		return waitingForResult;
	}
}

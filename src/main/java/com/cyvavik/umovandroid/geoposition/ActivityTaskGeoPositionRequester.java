/*
 * Requests a position for an activity of a task and stores the result as a geo-position
 * historical. Each instance adds itself to the static activeRequesters list in onStartRequest and
 * removes itself in every end callback, so cancelRequesterByActivityHistory can find live requests
 * for an activity. On coordinates, a single-thread executor builds the record in the background,
 * from the task location when the fix is out of precision and otherwise from the fix, then stores
 * it; any Throwable is reported to Crashlytics. When a dialog is given, it shows capture progress
 * and, once another provider has been retried, an extra message.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class ActivityTaskGeoPositionRequester extends GeoPositionRequester {
	/**
	 * Shared by all instances. Each requester appears here at most once, between onStartRequest
	 * and its end callback.
	 */
	public static final ArrayList<ActivityTaskGeoPositionRequester> activeRequesters = new ArrayList<ActivityTaskGeoPositionRequester>();

	public static synchronized void cancelRequesterByActivityHistory(final ActivityHistorical activityHistorical) {
		// The index is stepped back after each cancel, which assumes cancel has already removed
		// the requester from the list and shifted the next one into index i. Identifiers are
		// compared ignoring case.
		for (int i = 0; i < activeRequesters.size(); i++) {
			final var requester = activeRequesters.get(i);
			if (requester.activityHistorical.getIdentifier().equalsIgnoreCase(activityHistorical.getIdentifier())) {
				requester.cancel();
				i--;
			}
		}
	}

	public final ActivityHistorical activityHistorical;

	public final ActivityTask activityTask;

	public final ActivityType activityType;

	public final GeoPositionHistoricalService historicalService;
	public ProcessingDialog processingDialog;
	public final Task task;
	public final TaskExecutionManager taskExecutionManager;

	public ActivityTaskGeoPositionRequester(final Context context, final Task task,
			final ActivityHistorical activityHistorical, final ActivityTask activityTask,
			final ActivityType activityType) {
		super(context);
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.activityTask = activityTask;
		this.activityType = activityType;
		historicalService = new GeoPositionHistoricalService(context);

		taskExecutionManager = TaskExecutionManager.getInstance();
	}

	private void setAsOnGoing(final boolean onGoing) {
		if (onGoing) {
			// The contains check keeps a repeated start from adding a duplicate entry.
			if (!activeRequesters.contains(this))
				activeRequesters.add(this);
		} else
			activeRequesters.remove(this);
	}

	private void updateProcessingDialogMode(final boolean anotherProviderAlreadyRetried) {
		// The extra message goes after two line breaks, below the dialog's standard progress text.
		if (anotherProviderAlreadyRetried)
			processingDialog
					.setMode(
							ProcessingDialog.MODE_GPS_CAPTURE_IN_PROGRESS,
							"\n\n"
									+ context.getString(R.string.gpsCaptureInProgressAdditionalMessage));
		else
			processingDialog
					.setMode(ProcessingDialog.MODE_GPS_CAPTURE_IN_PROGRESS);
	}

	@Override
	public void changeMessageFromProcessingDialog() {
		// Only a dialog received in requestGeoPosition is stored, so with no dialog this does
		// nothing.
		if (super.isAnotherProviderAlreadyRetried() && processingDialog != null)
			updateProcessingDialogMode(true);
	}

	@Override
	public void onCanceled() {
		setAsOnGoing(false);
	}

	@Override
	public void onCaptureUsingMockLocation(final Location location) {
		taskExecutionManager.setActivityTaskWithMockLocation(true);
		setAsOnGoing(false);
	}

	@Override
	public void onFail(final String message, final Throwable causableException) {
		setAsOnGoing(false);
	}

	@Override
	public void onGetGeoCoordinates(final Location location, final String providerAccuracy,
			final Integer hasGPS, final Integer gpsEnabled, final Integer networkEnabled,
			final String locationSource, final long precision) {

		// A real fix clears any earlier mock-location flag on the shared execution manager.
		taskExecutionManager.setActivityTaskWithMockLocation(false);

		// shutdown lets the already submitted task finish and then ends the thread, so this
		// callback returns without waiting for the store.
		final var singleThread = Executors.newSingleThreadExecutor();
		singleThread.execute(() -> {
			try {
				final var geoCoordinateOutOfPrecisionOnExecution = geoCoordinateOutOfPrecisionOnExecution(location);

				GeoPositionHistorical newHistorical;

				if (geoCoordinateOutOfPrecisionOnExecution) {
					newHistorical = historicalService
							.createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(task,
									activityType, activityTask, activityHistorical);

				} else {
					newHistorical = historicalService.createGeoPositionHistoricalForActivityTask(
							task,
							activityHistorical,
							location.getLatitude(),
							location.getLongitude(),
							location,
							providerAccuracy, hasGPS, gpsEnabled, networkEnabled, locationSource, precision);
				}

				// Either create method can return null; nothing is stored in that case.
				if (newHistorical != null)
					historicalService.createAndUpdateDateAndHour(newHistorical, true);

			} catch (Throwable e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		});
		singleThread.shutdown();

		// Removal happens at once, before the background store completes.
		setAsOnGoing(false);
	}

	@Override
	public void onStartRequest() {
		setAsOnGoing(true);
	}

	@Override
	public boolean requestGeoPosition(final ProcessingDialog processingDialog) {
		if (processingDialog != null) {
			this.processingDialog = processingDialog;
			updateProcessingDialogMode(false);
		}

		final boolean result = super.loadGeoCoordinatesFromGooglePlayServicesOrNative();

		return result;
	}
}

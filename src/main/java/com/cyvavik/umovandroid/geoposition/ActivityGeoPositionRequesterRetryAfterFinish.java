/*
 * Captures a position after an activity has already finished, keeping a geo-position historical
 * that exists before the capture and is completed afterwards. requestGeoPosition creates and
 * stores an ongoing historical, marked activity-complete and with the retry count in its
 * observation, then starts the load. onStartRequest arms a one-shot timer whose delay comes from a
 * system parameter; if the request is still ongoing when it fires, the requester is cancelled. A
 * fix within precision fills the record with coordinates and provider data, and a fix out of
 * precision deletes it. Cancel, mock location and failure only clear its ongoing flag. Every
 * database write after the capture runs on a new thread.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityGeoPositionRequesterRetryAfterFinish extends GeoPositionRequester {

	/**
	 * Created by requestGeoPosition and shared by all callbacks, so it must exist before any
	 * capture callback runs.
	 */
	public GeoPositionHistorical historical;
	public TimerTask timerTask;
	private Timer timer;
	public final Task task;
	public final ActivityHistorical activityHistorical;
	public final GeoPositionHistoricalService historicalService;

	public ActivityGeoPositionRequesterRetryAfterFinish(final Task task,
			final ActivityHistorical activityHistorical, final Context context) {
		super(context);
		this.task = task;
		this.activityHistorical = activityHistorical;
		historicalService = new GeoPositionHistoricalService(super.context);
		new UMovUtils(super.context);
	}


	private void createGeoPositionHistoricalToRetry() {

		// The observation is the error text, a space and the localized retry count, so a count of
		// 2 gives the message followed by the retry text built with 2.
		final var errorMessage = LanguageService.getValue(super.context, "geoCoordinate.cantCaptureWithoutTime");

		final var age = activityHistorical.getGpsRetryCount();

		final var extra = LanguageService.getValue(super.context, "geoCoordinate.retriesCount",
				Integer.valueOf(age));

		historical = historicalService.createNewHistorical(task, activityHistorical, 3);

		historical.setOnGoing(true);
		historical.setActivityComplete(true);
		historical.setObservation(errorMessage + " " + extra);
		// Stored right away, so an ongoing record exists while the capture is still running.
		historicalService.createAndUpdateDateAndHour(historical, true);
	}

	/**
	 * A new TimerTask is built each time because one instance cannot be scheduled twice; the
	 * previous one is cancelled first.
	 */
	private void createTimerTask() {
		if (timerTask != null)
			timerTask.cancel();

		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The qualified call cancels the requester itself, while the bare cancel() acts on
				// this TimerTask.
				if (isRequestOnGoing()) {
					ActivityGeoPositionRequesterRetryAfterFinish.this.cancel();
					cancel();
				}
				// Cancelling the timer ends its background thread once the single run is done.
				if (timer != null)
					timer.cancel();
			}
		};
	}

	private void doDeleteHistoricalAfterGeoCoordinates() {
		historicalService.delete(historical);
	}

	private void doUpdateHistoricalAfterGeoCoordinates() {
		historicalService.update(historical);
	}

	private void doUpdateHistoricalAfterUnsuccessfulFlow() {
		historicalService.update(historical);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the old one is stopped and replaced. Multiplying
	 * by 1000L keeps the math in long; for example, 30 seconds becomes 30000 ms.
	 */
	private void initTimer() {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		createTimerTask();
		timer.schedule(timerTask, systemParameters.getGpsRetryAfterFinishActivityTimeInSeconds() * 1000L);
	}


	/**
	 * Left empty because this requester never receives a processing dialog.
	 */
	@Override
	public void changeMessageFromProcessingDialog() {
	}

	@Override
	public void onCanceled() {
		unsuccessfullyFlow();
	}

	@Override
	public void onCaptureUsingMockLocation(final Location location) {
		unsuccessfullyFlow();
	}

	@Override
	public void onFail(final String message, final Throwable causableException) {
		unsuccessfullyFlow();
	}

	@Override
	public void onGetGeoCoordinates(final Location location, final String providerAccuracy,
			final Integer hasGPS, final Integer gpsEnabled, final Integer networkEnabled,
			final String locationSource, final long precision) {

		// The timer is stopped first so it cannot cancel a request that has already produced a
		// fix.
		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();

		// An imprecise fix is not recorded, so the record created up front is deleted.
		if (super.geoCoordinateOutOfPrecisionOnExecution(location))
			new Thread(this::doDeleteHistoricalAfterGeoCoordinates).start();
		else {
			historical.setLatitude(location.getLatitude());
			historical.setLongitude(location.getLongitude());
			// An empty or null source falls back to the activity-execution resource string.
			historical.setObservation(TextUtils.isEmpty(locationSource) ? context.getResources()
					.getString(R.string.activityExecution) : locationSource);
			historical.setOnGoing(false);
			historical.setProvider(providerAccuracy);
			historical.setHasGPS(hasGPS);
			historical.setGpsEnabled(gpsEnabled);
			historical.setNetworkEnabled(networkEnabled);
			historical.setPrecision(precision);
			new Thread(this::doUpdateHistoricalAfterGeoCoordinates).start();
		}
	}

	@Override
	public void onStartRequest() {
		initTimer();
	}

	@Override
	public boolean requestGeoPosition(final ProcessingDialog processingDialog) {
		createGeoPositionHistoricalToRetry();
		final boolean result = super.loadGeoCoordinatesFromGooglePlayServicesOrNative();

		return result;
	}

	/**
	 * Shared by cancel, mock location and failure. It keeps the record without coordinates, only
	 * clearing the ongoing flag, and stops the timer.
	 */
	private void unsuccessfullyFlow() {
		historical.setOnGoing(false);

		// update the historical in background
		final var thread = new Thread(this::doUpdateHistoricalAfterUnsuccessfulFlow);
		thread.start();

		if (timerTask != null)
			timerTask.cancel();
		if (timer != null)
			timer.cancel();
	}

}

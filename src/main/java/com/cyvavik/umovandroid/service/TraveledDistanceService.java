/*
 * Keeps a running traveled distance in a TraveledDistance object mirrored in a private
 * SharedPreferences file: the constructor loads it, and updateTraveledDistance writes every field
 * back after each change. When an activity task finishes, the distance from the last point is
 * closed out into the geo position record. The calculation is then switched off for start-rest or
 * finish-journey tasks, or switched on for eligible ones. Tracking fixes in between add to the
 * running sum, and getInstance shares one instance until clearTraveledDistance drops it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TraveledDistance;

import java.util.Date;

public class TraveledDistanceService {

	private static TraveledDistanceService instance;
	private final TraveledDistance traveledDistance;
	private final FeatureToggle featureToggle;
	private final SystemParameters systemParameters;
	private final SharedPreferences preferences;
	private final GeoCoordinateCalculator geoCoordinateCalculator;
	private final DateFormatter dateFormatter;

	public TraveledDistanceService(Context context) {
		this.dateFormatter = new DateFormatter();
		this.preferences = context.getSharedPreferences("com.cyvavik.umovandroid.service" +
				".TraveledDistance", Context.MODE_PRIVATE);
		this.systemParameters = new SystemParametersService(context).getSystemParameters();
		this.geoCoordinateCalculator = new GeoCoordinateCalculator();
		this.traveledDistance = new TraveledDistance();
		this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
		loadTraveledDistance();
	}

	public static TraveledDistanceService getInstance(Context context) {
		if (instance == null) {
			instance = new TraveledDistanceService(context);
		}
		return instance;
	}

	/**
	 * The distance update runs first so it measures from the previous last point. The inactivate
	 * branch needs calculation to be active already, so an inactive state always reaches
	 * activateTraveledDistance.
	 */
	public void onGetGeoCoordinatesFromActivityTaskOnFinishActivityTask(ActivityType activityType,
																		ActivityTask activityTask,
																		ActivityHistorical activityHistorical,
																		GeoPositionHistorical geoPositionHistorical) {
		if (mustUpdateGeoCoordinatesFromActivityTask(activityType, activityTask)) {
			updateTraveledDistanceAfterGetGeoCoordinates(geoPositionHistorical, 0);
		}
		if (isStartRestOrFinishJourney(activityType, activityTask)) {
			inactivateTraveledDistance(geoPositionHistorical);
		} else {
			activateTraveledDistance(activityType, activityTask, activityHistorical, geoPositionHistorical);
		}
	}

	/**
	 * Starts when inactive and eligible, or when eligible but the stored date differs from today.
	 * The current point becomes the origin, and the sum resets except on finish-rest tasks, where
	 * it carries over.
	 */
	private void activateTraveledDistance(ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical,
										  GeoPositionHistorical geoPositionHistorical) {
		boolean anotherDateLastGeoCoordinate = isAnotherDateLastGeoCoordinate(activityType,
				activityTask);
		if (mustStartTraveledDistanceCalculation(activityType, activityTask) || anotherDateLastGeoCoordinate) {
			traveledDistance.setActive(true);
			traveledDistance.setLastLatitude(geoPositionHistorical.getLatitude());
			traveledDistance.setLastLongitude(geoPositionHistorical.getLongitude());
			Date lastDate = new Date();
			String dateLastGeocoordinate =
					dateFormatter.convertDateToStringInternalFormat(lastDate);
			traveledDistance.setDateLastGeocoordinate(dateLastGeocoordinate);
			geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() + " C\u00e1lculo de " +
					"dist\u00e2ncia percorrida ativado");
			if (!activityTask.isWorkingJourneyFinishRest()) {
				traveledDistance.setSumOfDistances(0);
			}
			// On a date change this activity historical becomes the first of the day; otherwise an
			// existing id is kept, with 0 treated as unset.
			if (anotherDateLastGeoCoordinate) {
				traveledDistance.setFirstActivityHistoricalIdOfDay(activityHistorical.getId());
			} else {
				traveledDistance.setFirstActivityHistoricalIdOfDay((
						traveledDistance.getFirstActivityHistoricalIdOfDay() == 0) ?
						activityHistorical.getId() :
						traveledDistance.getFirstActivityHistoricalIdOfDay());
			}
			updateTraveledDistance();
		}
	}

	private void addInactivationLogOnGeoPositionHistorical(GeoPositionHistorical geoPositionHistorical) {
		geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() +
				" C\u00e1lculo de dist\u00e2ncia percorrida inativado pela execu\u00e7\u00e3o da atividade" +
				" de fim de jornada ou in\u00edcio de parada");
	}

	private String getDateAndHourLastGeocoordinate() {
		return preferences.getString("dateLastGeocoordinate", "");
	}

	/**
	 * Measures from the stored last point, passing the kilometers-to-miles parameter; a null from
	 * the calculator counts as 0.
	 */
	private double getDistance(double latitude, double longitude) {
		boolean convertKilometersToMiles = systemParameters.isConvertKilometersToMiles();
		double lastLatitude = traveledDistance.getLastLatitude();
		double lastLongitude = traveledDistance.getLastLongitude();
		Double distance = geoCoordinateCalculator.calculateDistance(
				lastLatitude,
				lastLongitude,
				latitude,
				longitude,
				convertKilometersToMiles);
		if (distance == null) {
			distance = 0d;
		}
		return distance;
	}
	private long getFirstActivityHistoricalIdOfDay() {
		return preferences.getLong("firstActivityHistoricalIdOfDay", 0);
	}
	/**
	 * Coordinates and the sum are kept as strings and parsed back, defaulting to "0".
	 */
	private double getLastLatitude() {
		return Double.parseDouble(preferences.getString("lastLatitude", "0"));
	}
	private double getLastLongitude() {
		return Double.parseDouble(preferences.getString("lastLongitude", "0"));
	}

	private double getSumOfDistances() {
		return Double.parseDouble(preferences.getString("sumOfDistances", "0"));
	}

	private void inactivateTraveledDistance(GeoPositionHistorical geoPositionHistorical) {
		traveledDistance.setActive(false);
		updateTraveledDistance();
		addInactivationLogOnGeoPositionHistorical(geoPositionHistorical);
	}

	private boolean isAnotherDateLastGeoCoordinate(ActivityType activityType, ActivityTask activityTask) {
		return mustCalculateTraveledDistance(activityType, activityTask) && !isSameDateLastGeoCoordinate();
	}

	/**
	 * With the toggle on, every date counts as the same, so a day change never restarts the
	 * calculation. Otherwise the stored string is compared, ignoring case, with now rendered by
	 * the same formatter.
	 */
	private boolean isSameDateLastGeoCoordinate() {
		if (featureToggle.isMustIgnoreDateChangeOnTraveledDistance()) {
			return true;
		}
		String dateLastGeocoordinate = traveledDistance.getDateLastGeocoordinate();
		Date now = new Date();
		return dateLastGeocoordinate.equalsIgnoreCase(
				dateFormatter.convertDateToStringInternalFormat(now)
		);
	}

	private boolean isStartRestOrFinishJourney(ActivityType activityType, ActivityTask activityTask) {
		boolean mustCalculateTraveledDistance = mustCalculateTraveledDistance(activityType, activityTask);
		return traveledDistance.isActive() &&
				(
						activityTask.isEndJourneyStructuralFunction() ||
								activityTask.isWorkingJourneyStartRest() ||
								activityTask.isWorkingJourneyFinishJourney()
				)
				&& mustCalculateTraveledDistance;
	}
	private void loadTraveledDistance() {
		boolean active = getActive();
		traveledDistance.setActive(active);
		traveledDistance.setLastLatitude(getLastLatitude());
		traveledDistance.setLastLongitude(getLastLongitude());
		String dateAndHourLastGeocoordinate = getDateAndHourLastGeocoordinate();
		traveledDistance.setDateLastGeocoordinate(dateAndHourLastGeocoordinate);
		traveledDistance.setSumOfDistances(getSumOfDistances());
		traveledDistance.setFirstActivityHistoricalIdOfDay(getFirstActivityHistoricalIdOfDay());
	}

	private boolean mustStartTraveledDistanceCalculation(ActivityType activityType, ActivityTask activityTask) {
		return !traveledDistance.isActive() && mustCalculateTraveledDistance(activityType, activityTask);
	}

	/**
	 * After a date change the point is not closed out here; activateTraveledDistance restarts from
	 * it instead.
	 */
	private boolean mustUpdateGeoCoordinatesFromActivityTask(ActivityType activityType, ActivityTask activityTask) {
		boolean mustCalculateTraveledDistance = mustCalculateTraveledDistance(activityType, activityTask);
		boolean sameDateLastGeoCoordinate = isSameDateLastGeoCoordinate();
		return traveledDistance.isActive() && sameDateLastGeoCoordinate && mustCalculateTraveledDistance;
	}

	/**
	 * Fixes count only while active on the same date, and only with GPS precision unless the
	 * toggle ignores precision.
	 */
	private boolean mustUpdateGeoCoordinatesFromGpsTracking(boolean gpsPrecision) {
		if (featureToggle.isIgnoreTrackingGpsPrecisionOnTraveledDistanceCalculation()) {
			return traveledDistance.isActive() && isSameDateLastGeoCoordinate();
		}
		return traveledDistance.isActive() && isSameDateLastGeoCoordinate() && gpsPrecision;
	}

	/**
	 * commit writes synchronously, so an instance rebuilt afterwards loads these values.
	 */
	private void updateTraveledDistance() {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("active", traveledDistance.isActive());
		editor.putString("lastLatitude", String.valueOf(traveledDistance.getLastLatitude()));
		editor.putString("lastLongitude", String.valueOf(traveledDistance.getLastLongitude()));
		editor.putString("dateLastGeocoordinate", traveledDistance.getDateLastGeocoordinate());
		editor.putString("sumOfDistances", String.valueOf(traveledDistance.getSumOfDistances()));
		editor.putLong("firstActivityHistoricalIdOfDay",
				traveledDistance.getFirstActivityHistoricalIdOfDay());
		editor.commit();
	}

	private void updateTraveledDistanceAfterGetGeoCoordinates(
			GeoPositionHistorical geoPositionHistorical,
			int action) {
		/*
				action: 0=update geoPositionHistorical, then reset sumOfDistances
						1=update sumOfDistances
		*/
		double distance = getDistance(geoPositionHistorical.getLatitude(),
				geoPositionHistorical.getLongitude());
		// Example: sum 1.5 and distance 0.3. Action 0 records 1.8 and resets the sum to 0, while
		// action 1 raises the sum to 1.8. In every case the new point becomes the origin.
		geoPositionHistorical.setDistanceLastGeocoordinate(distance);
		traveledDistance.setLastLatitude(geoPositionHistorical.getLatitude());
		traveledDistance.setLastLongitude(geoPositionHistorical.getLongitude());
		Date lastDate = new Date();
		String dateLastGeocoordinate = dateFormatter.convertDateToStringInternalFormat(lastDate);
		traveledDistance.setDateLastGeocoordinate(dateLastGeocoordinate);
		switch (action) {
			case 0:
				geoPositionHistorical.setDistanceLastExecution(traveledDistance.getSumOfDistances() +
						distance);
				traveledDistance.setSumOfDistances(0);
				break;
			case 1:
				traveledDistance.setSumOfDistances(traveledDistance.getSumOfDistances() + distance);
				break;
			default:
				break;
		}
		updateTraveledDistance();
	}
	public void clearTraveledDistance() {
		traveledDistance.setActive(false);
		traveledDistance.setLastLatitude(0);
		traveledDistance.setLastLongitude(0);
		traveledDistance.setDateLastGeocoordinate("");
		traveledDistance.setSumOfDistances(0);
		traveledDistance.setFirstActivityHistoricalIdOfDay(0);
		updateTraveledDistance();
		// Dropping the instance makes the next getInstance build one that loads the cleared
		// values; references already held still point at this object.
		instance = null;
	}

	public boolean getActive() {
		return preferences.getBoolean("active", false);
	}
	public TraveledDistance getTraveledDistance() {
		return traveledDistance;
	}

	public boolean mustCalculateTraveledDistance(ActivityType activityType, ActivityTask activityTask) {
		// A null activity type disables the calculation, and activityTask is read only when the
		// type enables it.
		return activityType != null &&
				activityType.isCalculateTraveledDistance() && !activityTask.canSuspendExecution();
	}
	public void onGetGeoCoordinatesFromTracking(GeoPositionHistorical geoPositionHistorical,
												boolean gpsPrecision) {
		if (mustUpdateGeoCoordinatesFromGpsTracking(gpsPrecision)) {
			updateTraveledDistanceAfterGetGeoCoordinates(geoPositionHistorical, 1);
		}
	}

}

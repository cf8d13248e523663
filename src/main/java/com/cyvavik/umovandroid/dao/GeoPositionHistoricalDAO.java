/*
 * Keeps the history of captured geo positions in the GEOPOSITIONHISTORICAL table. It is queried by
 * identifier, by task and by the flags that decide whether a row may be sent. The send criteria
 * are built in one private method that both retrieveHistoricalToSend and getHistoricalToSendCount
 * use, so a batch and the count test the same conditions. Flag updates such as
 * markCompletedActivitiesAsSynchronized, setAllToNotOnGoing and
 * updateToActivityCompleteByIdentifier change columns that those criteria read. As a result,
 * whether a row can be sent depends on which of these updates ran before.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

import java.util.List;

public class GeoPositionHistoricalDAO extends DAO<GeoPositionHistorical> {

	public GeoPositionHistoricalDAO(Context context) {
		super("GEOPOSITIONHISTORICAL", context);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(GeoPositionHistorical value) {
		return new Criteria("id", value.getId());
	}

	public GeoPositionHistorical retrieveByIdentifier(String identifier) {
		Criteria criteria = new Criteria("identifier", identifier);
		DataResult<GeoPositionHistorical> dataResult = retrieve(criteria);

		// Only the first matching row is returned. Other rows with the same identifier are ignored
		// here.
		return dataResult.getFirstElementFromQueryResult();
	}

	public DataResult<GeoPositionHistorical> deleteByIdentifier(String identifier) {
		Criteria criteria = new Criteria("identifier", identifier);
		return delete(criteria);
	}

	public DataResult<GeoPositionHistorical> retrieveByTask(long taskId) {
		Criteria criteria = new Criteria("taskId", taskId);
		return retrieve(criteria);
	}

	/**
	 * Sets activitySynchronized on every complete row with action 3. The send criteria also test
	 * this column for action-3 rows, so this call changes which rows can be sent.
	 */
	public void markCompletedActivitiesAsSynchronized() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("activitySynchronized", true);

		Criteria activitiesCompletesCriteria = new Criteria("action", 3);
		activitiesCompletesCriteria = activitiesCompletesCriteria.and("complete", true);

		update(contentValues, activitiesCompletesCriteria);
	}

	public DataResult<GeoPositionHistorical> retrieveHistoricalToSend(int limitOfGeoPositionsToRetrieve) {
		Criteria geopositionstoUpdateCriteria = createCriteriaForHistoricalThatCanBeSent();

		return retrieve(geopositionstoUpdateCriteria, limitOfGeoPositionsToRetrieve);
	}

	private Criteria createCriteriaForHistoricalThatCanBeSent() {
		// The send criteria start from action 2, then call or with a group that requires action 3,
		// complete, not onGoing and activitySynchronized.
		Criteria geopositionstoUpdateCriteria = new Criteria("action", 2);
		geopositionstoUpdateCriteria.or(
				new Criteria("action", 3)
				.and("complete", true)
				.and("onGoing", false)
				.and("activitySynchronized", true));

		return geopositionstoUpdateCriteria;
	}

	public DataResult<GeoPositionHistorical> updateToActivityCompleteByIdentifier(String identifier, boolean complete) {
		Criteria geopositionCriteria = new Criteria("identifier", identifier);
		ContentValues contentValuesComplete = new ContentValues();
		// Updates the complete flag, true or false, on every row that shares the identifier.
		contentValuesComplete.put("complete", complete);
		return update(contentValuesComplete, geopositionCriteria);
	}

	public DataResult<GeoPositionHistorical> deleteByIds(String ids) {
		// A null or empty string returns a success result with an empty message and null data, and
		// nothing is deleted.
		if (ids == null || ids.length() <= 0) {
			return new DataResult<GeoPositionHistorical>(true, "", null);
		}

		// The ids arrive as one comma-separated string placed inside the IN list. For example,
		// "4,9,12" gives "id in (4,9,12)".
		String whereConditionToDeleteIds = "id in (";
		whereConditionToDeleteIds += ids;
		whereConditionToDeleteIds += ")";

		Criteria criteria = new Criteria(whereConditionToDeleteIds);

		return delete(criteria);
	}


	@Override
	public List<GeoPositionHistorical> cursorToList(Cursor cursor, boolean closeCursor) {

		// Delegates unchanged to the base class.
		return super.cursorToList(cursor, closeCursor);
	}

	/**
	 * Rewrites taskId on every row holding the given id, so rows stored under a local task id
	 * point to the central id afterwards.
	 */
	public DataResult<GeoPositionHistorical> replaceTaskIdWithCentralId(long taskId, long centralId) {
		Criteria criteria = new Criteria("taskId", taskId);

		ContentValues contentValuesToUpdate = new ContentValues();
		contentValuesToUpdate.put("taskId", centralId);

		DataResult<GeoPositionHistorical> dataResult = update(contentValuesToUpdate, criteria);

		return dataResult;
	}

	public DataResult<GeoPositionHistorical> setAllToNotOnGoing() {
		// Clears onGoing on every row that has it set. Action-3 rows need onGoing false before the
		// send criteria can match them.
		Criteria onGoingTrue = new Criteria("onGoing", true);
		ContentValues contentValuesToToSetNotOnGoing = new ContentValues();
		contentValuesToToSetNotOnGoing.put("onGoing", false);

		DataResult<GeoPositionHistorical> dataResult = update(contentValuesToToSetNotOnGoing, onGoingTrue);

		return dataResult;
	}

	public int getHistoricalToSendCount() {
		return getRecordsCount(createCriteriaForHistoricalThatCanBeSent());
	}

	/**
	 * A row counts as valid only when both latitude and longitude differ from 0. For example,
	 * (0.0, -51.2) is not counted.
	 */
	public int getValidCoordinatesCountByIdentifier(String identifier) {
		Criteria criteria = new Criteria("identifier", identifier);
		criteria = criteria.and("latitude", "!=", 0d);
		criteria = criteria.and("longitude", "!=", 0d);

		return getRecordsCount(criteria);
	}

	@Override
	public void setContentValuesToCreateOrUpdate(GeoPositionHistorical value, ContentValues contentValues) {
		// An id of 0 leaves the id column out of the values. Any other id is written as it is.
		if (value.getId() != 0)
			contentValues.put("id", value.getId());
		contentValues.put("date", value.getDate());
		contentValues.put("hour", value.getHour());
		contentValues.put("latitude", value.getLatitude());
		contentValues.put("longitude", value.getLongitude());
		contentValues.put("locationLatitude", value.getLocationLatitude());
		contentValues.put("locationLongitude", value.getLocationLongitude());
		contentValues.put("taskId", value.getTaskId());
		contentValues.put("action", value.getAction());
		contentValues.put("activityTaskId", value.getActivityTaskId());
		contentValues.put("identifier", value.getIdentifier());
		// complete and onGoing are written as 1 or 0, and readFromCursor reads them back with ==
		// 1.
		contentValues.put("complete", value.isActivityComplete() ? 1 : 0);
		contentValues.put("observation", value.getObservation());
		contentValues.put("onGoing", value.isOnGoing() ? 1 : 0);
		contentValues.put("provider", value.getProvider());
		// hasGPS, gpsEnabled and networkEnabled are stored as the integers the getters return, not
		// as booleans.
		contentValues.put("hasGPS", value.getHasGPS());
		contentValues.put("gpsEnabled", value.getGpsEnabled());
		contentValues.put("networkEnabled", value.getNetworkEnabled());
		contentValues.put("phoneBatteryLevel", value.getPhoneBatteryLevel());
		contentValues.put("numberOfRetries", value.getNumberOfRetries());
		contentValues.put("activitySynchronized", value.isActivitySynchronized());
		contentValues.put("precision", value.getPrecision());
		contentValues.put("distanceLastGeocoordinate", value.getDistanceLastGeocoordinate());
		contentValues.put("distanceLastExecution", value.getDistanceLastExecution());
		contentValues.put("geocoordinateValid", value.getGeocoordinateValid());
	}

	@Override
	public GeoPositionHistorical readFromCursor(Cursor cursor) {
		GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();

		geoPositionHistorical.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		geoPositionHistorical.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
		geoPositionHistorical.setHour(cursor.getString(cursor.getColumnIndexOrThrow("hour")));
		geoPositionHistorical.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
		geoPositionHistorical.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
		geoPositionHistorical.setLocationLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("locationLatitude")));
		geoPositionHistorical.setLocationLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("locationLongitude")));
		geoPositionHistorical.setTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("taskId")));
		geoPositionHistorical.setAction(cursor.getInt(cursor.getColumnIndexOrThrow("action")));
		geoPositionHistorical.setActivityTaskId(cursor.getLong(cursor.getColumnIndexOrThrow("activityTaskId")));
		geoPositionHistorical.setIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("identifier")));
		geoPositionHistorical.setActivityComplete(cursor.getInt(cursor.getColumnIndexOrThrow("complete")) == 1);
		geoPositionHistorical.setObservation(cursor.getString(cursor.getColumnIndexOrThrow("observation")));
		geoPositionHistorical.setOnGoing(cursor.getInt(cursor.getColumnIndexOrThrow("onGoing")) == 1);
		geoPositionHistorical.setProvider(cursor.getString(cursor.getColumnIndexOrThrow("provider")));
		geoPositionHistorical.setHasGPS(cursor.getInt(cursor.getColumnIndexOrThrow("hasGPS")));
		geoPositionHistorical.setGpsEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("gpsEnabled")));
		geoPositionHistorical.setNetworkEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("networkEnabled")));
		geoPositionHistorical.setPhoneBatteryLevel(cursor.getInt(cursor.getColumnIndexOrThrow("phoneBatteryLevel")));
		geoPositionHistorical.setNumberOfRetries(cursor.getInt(cursor.getColumnIndexOrThrow("numberOfRetries")));
		geoPositionHistorical.setActivitySynchronized(cursor.getInt(cursor.getColumnIndexOrThrow("activitySynchronized")) == 1);
		geoPositionHistorical.setPrecision(cursor.getLong(cursor.getColumnIndexOrThrow("precision")));
		geoPositionHistorical.setDistanceLastGeocoordinate(cursor.getDouble(cursor.getColumnIndexOrThrow("distanceLastGeocoordinate")));
		geoPositionHistorical.setDistanceLastExecution(cursor.getDouble(cursor.getColumnIndexOrThrow("distanceLastExecution")));
		geoPositionHistorical.setGeocoordinateValid(cursor.getInt(cursor.getColumnIndexOrThrow("geocoordinateValid")));

		return geoPositionHistorical;
	}

	@Override
	public String[] getOrderByCollumnNames() {
		// Supplies id as the ordering column to the base class for this table.
		return new String[]{"id"};
	}

}

/*
 * Maps GeoCoordinateCapturePolicy objects to the GEOCOORDINATECAPTUREPOLICY table, keyed by
 * centralId rather than by the local id. The day of week is stored as the identifier of
 * GeoCoordinateCapturePolicyDayOfWeekType and parsed back into that type on read. Start and end
 * times stay as strings in both directions.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.GeoCoordinateCapturePolicy;
import com.cyvavik.umovandroid.type.GeoCoordinateCapturePolicyDayOfWeekType;

public class GeoCoordinateCapturePolicyDAO extends DAO<GeoCoordinateCapturePolicy> {

	public GeoCoordinateCapturePolicyDAO(Context context) {
		super("GEOCOORDINATECAPTUREPOLICY", context);		
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(GeoCoordinateCapturePolicy value) {
		// A stored row and a new value count as the same policy when their centralId values are
		// equal.
		return new Criteria("centralId", value.getCentralId());
	}
	
	@Override
	public String getKeyField() {
		// Names centralId as the key field for the base class, matching the comparison criteria
		// above.
		return "centralId";
	}
	
	@Override
	public GeoCoordinateCapturePolicy readFromCursor(Cursor cursor) {
		GeoCoordinateCapturePolicy geoCapturePolicy = new GeoCoordinateCapturePolicy();
		geoCapturePolicy.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		geoCapturePolicy.setCentralId(cursor.getLong(cursor.getColumnIndexOrThrow("centralId")));

		int dayOfWeekIdentifier = cursor.getInt(cursor.getColumnIndexOrThrow("dayOfWeek"));
		GeoCoordinateCapturePolicyDayOfWeekType dayOfWeekType = GeoCoordinateCapturePolicyDayOfWeekType.parseByIdentifier(dayOfWeekIdentifier);
		geoCapturePolicy.setGeoCoordinateCapturePolicyDayOfWeekType(dayOfWeekType);
		
		geoCapturePolicy.setStartTime(cursor.getString(cursor.getColumnIndexOrThrow("startTime")));
		geoCapturePolicy.setEndTime(cursor.getString(cursor.getColumnIndexOrThrow("endTime")));

		return geoCapturePolicy;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(GeoCoordinateCapturePolicy value, ContentValues contentValues) {
		// The local id is read back in readFromCursor but is not written here, so only centralId
		// identifies a policy on write.
		contentValues.put("centralId", value.getCentralId());
		// The day-of-week type must not be null, since only its identifier is stored.
		contentValues.put("dayOfWeek", value.getGeoCoordinateCapturePolicyDayOfWeekType().getIdentifier());
		contentValues.put("startTime", value.getStartTime());
		contentValues.put("endTime", value.getEndTime());
	}


}

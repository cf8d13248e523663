/*
 * Maps rows of the PLATFORMEVENT table to EcaEvent objects and back. The column names are crossed:
 * the event's id lives in column eventId, and column id holds eventPlatformId. As a result, the
 * default comparison matches on eventId, while retrieveByEcaPlatformEvent looks rows up by the
 * platform event's id in column id.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.EcaEvent;

public class EcaEventDAO extends DAO<EcaEvent> {

	public EcaEventDAO(Context context) {
		super("PLATFORMEVENT", context);
	}

	public DataResult<EcaEvent> retrieveByEcaPlatformEvent(EcaPlatformEvent ecaPlatformEvent){
		// Boxes the platform event's id as an Integer and compares it with column id, which
		// readFromCursor loads into eventPlatformId.
		return retrieve(new Criteria("id", Integer.valueOf(ecaPlatformEvent.getId())));
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(EcaEvent ecaEvent) {
		// Update matching uses eventId, the column holding EcaEvent.getId, not column id.
		return new Criteria("eventId", Long.valueOf(ecaEvent.getId()));
	}

	@Override
	public EcaEvent readFromCursor(Cursor cursor) {
		EcaEvent ecaEvent = new EcaEvent();

		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, whereas
		// the getColumnIndex calls in the other DAOs return -1.
		ecaEvent.setId(cursor.getLong(cursor.getColumnIndexOrThrow("eventId")));
		ecaEvent.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
		ecaEvent.setEventPlatformId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
		ecaEvent.setExecutionType(cursor.getInt(cursor.getColumnIndexOrThrow("executionType")));
		// Only a stored 1 makes showMessage true.
		ecaEvent.setShowMessage(cursor.getInt(cursor.getColumnIndexOrThrow("showMessage")) == 1);
		ecaEvent.setNumericComplement1(cursor.getInt(cursor.getColumnIndexOrThrow("numericComplement1")));
		return ecaEvent;

	}

	@Override
	public void setContentValuesToCreateOrUpdate(EcaEvent ecaEvent, ContentValues contentValues) {

		contentValues.put("eventId", Long.valueOf(ecaEvent.getId()));
		contentValues.put("description", ecaEvent.getDescription());
		// Writes eventPlatformId into column id, mirroring the crossed mapping in readFromCursor.
		contentValues.put("id", Long.valueOf(ecaEvent.getEventPlatformId()));
		contentValues.put("executionType", Integer.valueOf(ecaEvent.getExecutionType()));
		contentValues.put("showMessage", Boolean.valueOf(ecaEvent.isShowMessage()));
		contentValues.put("numericComplement1", Integer.valueOf(ecaEvent.getNumericComplement1()));

	}

}

/*
 * Stores intervals of an agent's working time in TIMEWORKINTERVALS: start and end hours, type,
 * description, distance traveled and time without execution. A row is identified by its sequence
 * together with its date, yet the helper methods look up or delete rows by sequence alone.
 * retrieveAllLimit10 bypasses Criteria and runs raw SQL.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;

public class TimeWorkIntervalsDAO extends DAO<TimeWorkIntervals> {

	public TimeWorkIntervalsDAO(Context ctx) {
		super("TIMEWORKINTERVALS", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TimeWorkIntervals object) {
		// Both sequence and date must match, so the same sequence on two dates counts as two rows.
		return new Criteria("sequence", object.getSequence()).and("date", object.getDate());
	}

	@Override
	public TimeWorkIntervals readFromCursor(Cursor c) {
		TimeWorkIntervals timeWorkIntervals = new TimeWorkIntervals();
		
		timeWorkIntervals.setSequence(c.getInt(c.getColumnIndexOrThrow("sequence")));
		timeWorkIntervals.setAgentId(c.getLong(c.getColumnIndexOrThrow("agentId")));
		timeWorkIntervals.setDate(c.getString(c.getColumnIndexOrThrow("date")));
		timeWorkIntervals.setInitialHour(c.getString(c.getColumnIndexOrThrow("initialHour")));
		timeWorkIntervals.setFinalHour(c.getString(c.getColumnIndexOrThrow("finalHour")));
		timeWorkIntervals.setType(c.getString(c.getColumnIndexOrThrow("type")));
		timeWorkIntervals.setDescription(c.getString(c.getColumnIndexOrThrow("description")));
		// Distance is read as a double, while the hours and the time without execution stay as
		// strings.
		timeWorkIntervals.setTraveledDistance(c.getDouble(c.getColumnIndexOrThrow("traveledDistance")));
		timeWorkIntervals.setTimeWithoutExecution(c.getString(c.getColumnIndexOrThrow("timeWithoutExecution")));
		
		return timeWorkIntervals;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(TimeWorkIntervals object, ContentValues cv) {
		// Every column is written with no zero check, since sequence and date form the key.
		cv.put("sequence", object.getSequence());
		cv.put("agentId", object.getAgentId());
		cv.put("date", object.getDate());
		cv.put("initialHour", object.getInitialHour());
		cv.put("finalHour", object.getFinalHour());
		cv.put("type", object.getType());
		cv.put("description", object.getDescription());
		cv.put("traveledDistance", object.getTraveledDistance());
		cv.put("timeWithoutExecution", object.getTimeWithoutExecution());
	}
	
	public DataResult<TimeWorkIntervals> retrieveAllLimit10() {
		// With no ORDER BY, which ten rows come back is left to SQLite.
		return doQueryBySQL("select * from TIMEWORKINTERVALS limit 10");
	}

	public void deleteBySequence(int sequence) {
		Criteria c = new Criteria("sequence", sequence);
		// The result of delete is discarded, and rows with this sequence are removed on every
		// date.
		delete(c);
	}

	public TimeWorkIntervals retrieveBySequence(int sequence) {
		Criteria c = new Criteria("sequence", sequence);
		DataResult<TimeWorkIntervals> retrieve = retrieve(c);
		// When several dates share the sequence, only the first row returned is kept.
		return retrieve.getFirstElementFromQueryResult();
	}
}

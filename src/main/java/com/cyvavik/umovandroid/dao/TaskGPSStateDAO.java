/*
 * Keeps per-task GPS state: whether the user is inside the task's execution radius, the last
 * distance measured, whether the radius was just entered or left, and whether the matching alert
 * was shown and dismissed. Reading goes through CursorReader by column name, and writing builds
 * the same set of columns, so both methods must change together. States are looked up by taskId,
 * ordination is the ordering column, and the pagination hook answers true.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.CursorReader;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskGPSState;

public class TaskGPSStateDAO extends DAO<TaskGPSState> {

	public TaskGPSStateDAO(Context ctx) {
		super("TaskGPSState", ctx);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(TaskGPSState object) {
		return new Criteria("id", object.getId());
	}

	@Override
	public TaskGPSState readFromCursor(Cursor c) {
		// CursorReader wraps the cursor so each column is fetched by name in one call.
		CursorReader reader = new CursorReader(c);

		TaskGPSState state = new TaskGPSState();
		state.setId(reader.getLong("id"));
		state.setTaskId(reader.getLong("taskId"));
		state.setOrdination(reader.getInt("ordination"));
		// Each flag is an integer column, and only 1 gives true.
		state.setInsideExecutionRadius(reader.getInt("insideExecutionRadius") == 1);
		// Read as a double, so fractional distances survive the round trip.
		state.setLastCalculatedDistanceToUser(reader.getDouble("lastCalculatedDistanceToUser"));
		state.setEnteredRadiusNow(reader.getInt("enteredRadiusNow") == 1);
		state.setLeftRadiusNow(reader.getInt("leftRadiusNow") == 1);
		state.setInsideExecutionRadiusAtLeastOnce(reader.getInt("insideExecutionRadiusAtLeastOnce") == 1);
		state.setAlertShownAndDismissedSinceEnteredRadius(reader.getInt("alertShownAndDismissedSinceEnteredRadius") == 1);
		state.setDateAndTime(reader.getString("dateAndTime"));
		state.setAlertShownAndDismissedSinceLeftRadius(reader.getInt("alertShownAndDismissedSinceLeftRadius") == 1);
		return state;
	}
	

	@Override
	public void setContentValuesToCreateOrUpdate(TaskGPSState object, ContentValues cv) {
		// Zero is treated as the unassigned id and left out of the values.
		if (object.getId() != 0) {
			cv.put("id", object.getId());
		}
		
		cv.put("taskId", object.getTaskId());
		cv.put("ordination", object.getOrdination());
		cv.put("insideExecutionRadius", object.isInsideExecutionRadius());
		cv.put("lastCalculatedDistanceToUser", object.getLastCalculatedDistanceToUser());
		cv.put("enteredRadiusNow", object.hasEnteredRadiusNow());
		cv.put("leftRadiusNow", object.hasLeftRadiusNow());
		cv.put("insideExecutionRadiusAtLeastOnce", object.wasInsideExecutionRadiusAtLeastOnce());
		cv.put("alertShownAndDismissedSinceEnteredRadius", object.wasAlertShownAndDismissedSinceEnteredRadius());
		cv.put("dateAndTime", object.getDateAndTime());
		cv.put("alertShownAndDismissedSinceLeftRadius", object.wasAlertShownAndDismissedSinceLeftRadius());
	}

	/**
	 * Can return several states for the task, since only taskId is matched.
	 */
	public DataResult<TaskGPSState> retrieveByTaskId(long taskId) {
		Criteria c = new Criteria("taskId", taskId);
		return retrieve(c);
	}

	@Override
	public String[] getOrderByCollumnNames() {
		// ordination is the column handed to the base class for ordering.
		return new String[]{"ordination"};
	}

	@Override
	public boolean isRetrieveAllWithoutPagination() {
		return true;
	}
}

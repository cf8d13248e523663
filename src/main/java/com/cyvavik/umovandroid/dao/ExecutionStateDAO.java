/*
 * Stores an ExecutionState in the EXECUTIONSTATE table through the generic DAO base. The state is
 * a set of ids naming an incomplete item by its task, activity, section, subgroup, grouping
 * duplicate and activity historical record. readFromCursor and setContentValuesToCreateOrUpdate
 * use the same seven long columns, so a field added to the model must be added in both places for
 * a save and reload to round-trip.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ExecutionState;

public class ExecutionStateDAO extends DAO<ExecutionState> {

	public ExecutionStateDAO(Context oContext) {
		super("EXECUTIONSTATE", oContext);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ExecutionState pExecutionState) {
		// The comparison criteria names no column and no value, so it is built without using any
		// field of the passed state.
		return new Criteria();
	}

	@Override
	public ExecutionState readFromCursor(Cursor c) {
		ExecutionState es = new ExecutionState();
		// getColumnIndexOrThrow throws if any of these seven columns is absent from the cursor's
		// projection.
		es.setIncompleteItemTaskId(c.getLong(c.getColumnIndexOrThrow("incompleteItemTaskId")));		
		es.setIncompleteItemActivityId(c.getLong(c.getColumnIndexOrThrow("incompleteItemActivityId")));
		es.setIncompleteItemSectionId(c.getLong(c.getColumnIndexOrThrow("incompleteItemSectionId")));
		es.setIncompleteItemSubgroupId(c.getLong(c.getColumnIndexOrThrow("incompleteItemSubgroupId")));
		es.setIncompleteItemId(c.getLong(c.getColumnIndexOrThrow("incompleteItemId")));
		es.setIncompleteGroupingDuplicateItemId(c.getLong(c.getColumnIndexOrThrow("incompleteGroupingDuplicateItemId")));
		es.setIncompleteActivityHistoricalId(c.getLong(c.getColumnIndexOrThrow("incompleteActivityHistoricalId")));
		return es;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ExecutionState es, ContentValues values) {
		values.put("incompleteItemTaskId", es.getIncompleteItemTaskId());
		values.put("incompleteItemActivityId", es.getIncompleteItemActivityId());
		values.put("incompleteItemSectionId", es.getIncompleteItemSectionId());
		values.put("incompleteItemSubgroupId", es.getIncompleteItemSubgroupId());
		values.put("incompleteItemId", es.getIncompleteItemId());
		values.put("incompleteGroupingDuplicateItemId", es.getIncompleteGroupingDuplicateItemId());
		values.put("incompleteActivityHistoricalId", es.getIncompleteActivityHistoricalId());
	}
}

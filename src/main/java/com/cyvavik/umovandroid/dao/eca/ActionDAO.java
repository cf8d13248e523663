/*
 * Maps rows of the ACTION table to ActionImpl objects and back by filling in the hooks of the
 * generic DAO base class. Results come back ordered by executionOrder, and retrieveByEventId
 * selects the actions attached to one event through its platformEventId column.
 */
package com.cyvavik.umovandroid.dao.eca;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.dao.DAO;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.eca.ActionImpl;
import com.cyvavik.umovandroid.model.eca.EcaEvent;

public class ActionDAO extends DAO<ActionImpl> {

	public ActionDAO(Context context) {
		super("ACTION", context);
	}

	@Override
	public String[] getOrderByCollumnNames() {
		return new String[]{"executionOrder"};
	}

	public DataResult<ActionImpl> retrieveByEventId(EcaEvent ecaEvent) {
		// Matches the event's own id against platformEventId, the same column that readFromCursor
		// loads into eventId.
		return retrieve(new Criteria("platformEventId", Long.valueOf(ecaEvent.getId())));
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ActionImpl action) {
		// A row's identity is its id alone, so other fields can change without creating a second
		// row.
		return new Criteria("id", action.getId());
	}

	@Override
	public ActionImpl readFromCursor(Cursor cursor) {

		ActionImpl action = new ActionImpl();
		action.setId(cursor.getLong(cursor.getColumnIndex("id")));
		action.setEventId(cursor.getLong(cursor.getColumnIndex("platformEventId")));
		action.setConnectorId(cursor.getLong(cursor.getColumnIndex("connectorId")));
		// The column stores the opposite of the model flag: a stored 0 reads back as asynchronous
		// true, and any other value reads as false.
		action.setAsynchronous(cursor.getInt(cursor.getColumnIndex("synchronous")) == 0);
		action.setActionParameter(cursor.getString(cursor.getColumnIndex("freeInput")));
		action.setExecutionOrder(cursor.getInt(cursor.getColumnIndex("executionOrder")));

		return action;
	}
	
	@Override
	public void setContentValuesToCreateOrUpdate(ActionImpl action, ContentValues contentValues) {
		contentValues.put("id", action.getId());
		contentValues.put("platformEventId", Long.valueOf(action.getEventId()));
		contentValues.put("connectorId", Long.valueOf(action.getConnectorId()));
		// Writes the negation to match the read above. getAsynchronous returns a boxed Boolean,
		// and booleanValue throws if it is null.
		contentValues.put("synchronous", Boolean.valueOf(!action.getAsynchronous().booleanValue()));
		contentValues.put("freeInput", action.getActionParameter());
		contentValues.put("executionOrder", action.getExecutionOrder());
	}
}

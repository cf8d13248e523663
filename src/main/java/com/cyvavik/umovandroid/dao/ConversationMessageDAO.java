/*
 * Maps ConversationMessage objects to CONVERSATIONMESSAGE rows and back, matching records by id.
 * It also offers lookups by id and by the origin message id. getOrderByCollumnNames names
 * dateAndHour as the single ordering column for this table.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ConversationMessage;
import com.cyvavik.umovandroid.model.DataResult;

public class ConversationMessageDAO extends DAO<ConversationMessage> {

	public ConversationMessageDAO(Context pContext) {
		super("CONVERSATIONMESSAGE", pContext);
	}

	/**
	 * Uses a row count rather than a load, so it is the cheap way to learn whether
	 * retrieveConversationMessageById will find anything.
	 */
	public boolean existsConversationMessageById(long pId) {
		Criteria vCriteria = new Criteria("id", pId);
		long count = getRecordsCount(vCriteria);
		return (count > 0);
	}
	
	/**
	 * Returns every message that shares the given origin id, which can be zero, one or many rows.
	 */
	public DataResult<ConversationMessage> retrieveByMessageOriginId(long pMessageOriginId) {
		Criteria vCriteria = new Criteria("messageOriginId", pMessageOriginId);
		return this.retrieve(vCriteria);
	}
	
	/**
	 * Takes the first element of the query result; with no row for that id there is no first
	 * element, so callers should confirm existence with existsConversationMessageById beforehand.
	 */
	public ConversationMessage retrieveConversationMessageById(long pId) {
		Criteria vCriteria = new Criteria("id", pId);
		DataResult<ConversationMessage> vDataResult = this.retrieve(vCriteria);
		return vDataResult.getQueryResult().get(0);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ConversationMessage pContactPoint) {
		return new Criteria("id", pContactPoint.getId());
	}

	@Override
	public ConversationMessage readFromCursor(Cursor pCursor) {
		ConversationMessage pConversationMessage = new ConversationMessage();

		pConversationMessage.setId(pCursor.getLong(pCursor.getColumnIndexOrThrow("id")));
		pConversationMessage.setMessage(pCursor.getString(pCursor.getColumnIndexOrThrow("message")));
		pConversationMessage.setMessageOriginId(pCursor.getLong(pCursor.getColumnIndexOrThrow("messageOriginId")));
		// The response flag is stored as an integer; only 1 reads back as true, and every other
		// stored value reads as false.
		pConversationMessage.setResponse(pCursor.getInt(pCursor.getColumnIndexOrThrow("response")) == 1);
		pConversationMessage.setDateAndHour(pCursor.getString(pCursor.getColumnIndexOrThrow("dateAndHour")));

		return pConversationMessage;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ConversationMessage pConversationMessage, ContentValues pValues) {
		// The id is always written, even when it is 0.
		pValues.put("id", pConversationMessage.getId());
		pValues.put("message", pConversationMessage.getMessage());
		pValues.put("messageOriginId", pConversationMessage.getMessageOriginId());
		// Stored from a boolean, and read back by readFromCursor, which compares the integer with
		// 1.
		pValues.put("response", pConversationMessage.isResponse());
		pValues.put("dateAndHour", pConversationMessage.getDateAndHour());
	}
	
	@Override
	public String[] getOrderByCollumnNames() {
		return new String[] { "dateAndHour" };
	}
}

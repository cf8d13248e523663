/*
 * Maps ConfirmReadMessage objects to rows of the CONFIRMREADMESSAGE table and back. It matches
 * records by id and supplies the cursor reader and content-value writer. It also adds a bulk
 * delete by a list of ids and a check for whether any row exists for a message id.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.model.ConfirmReadMessage;
import com.cyvavik.umovandroid.model.DataResult;

import java.util.List;

public class ConfirmReadMessageDAO extends DAO<ConfirmReadMessage> {

	public ConfirmReadMessageDAO(Context pContext) {
		super("CONFIRMREADMESSAGE", pContext);
	}

    /**
     * Deletes every row whose id appears in the list through a single IN criterion, and returns
     * whatever result the inherited delete reports.
     */
    public DataResult<ConfirmReadMessage> deleteSentHistoricals(List<Long> ids) {
        return this.delete(new Criteria("id", "IN", ids));
    }

	/**
	 * Counts matching rows instead of loading them; any count above zero means a confirmation for
	 * that message is already stored.
	 */
	public boolean existsConfirmationReadMessageByMessageId(long pMessageId) {
		Criteria vCriteria = new Criteria("messageId", pMessageId);
		long count = getRecordsCount(vCriteria);
		return (count > 0);
	}

	@Override
	public Criteria getDefaultCriteriaToCompare(ConfirmReadMessage pConfirmReadMessage) {
		return new Criteria("id", pConfirmReadMessage.getId());
	}

	@Override
	public ConfirmReadMessage readFromCursor(Cursor pCursor) {
		ConfirmReadMessage pConfirmReadMessage = new ConfirmReadMessage();

		pConfirmReadMessage.setId(pCursor.getLong(pCursor.getColumnIndexOrThrow("id")));
		pConfirmReadMessage.setMessageId(pCursor.getLong(pCursor.getColumnIndexOrThrow("messageId")));
		pConfirmReadMessage.setDateAndTimeRead(pCursor.getString(pCursor.getColumnIndexOrThrow("dateAndTimeRead")));
		pConfirmReadMessage.setSyncCounter(pCursor.getLong(pCursor.getColumnIndexOrThrow("syncCounter")));
		
		return pConfirmReadMessage;
	}

	@Override
	public void setContentValuesToCreateOrUpdate(ConfirmReadMessage pConfirmReadMessage, ContentValues pValues) {
		// An id of 0 is left out of the values, so the id column is not set by this method; for
		// example, a new object with id 0 puts only messageId, dateAndTimeRead and syncCounter.
		if(pConfirmReadMessage.getId() != 0) {
			pValues.put("id", pConfirmReadMessage.getId());
		}
		pValues.put("messageId", pConfirmReadMessage.getMessageId());
		pValues.put("dateAndTimeRead", pConfirmReadMessage.getDateAndTimeRead());
		pValues.put("syncCounter", pConfirmReadMessage.getSyncCounter());		
	}
}

/*
 * CRUD service for MessageHistorical records backed by a MessageHistoricalDAO, adding a bulk step
 * that marks chosen records as sent.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.MessageHistoricalDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MessageHistorical;

import java.util.List;

public class MessageHistoricalService extends CrudService<MessageHistorical> {

	public final MessageHistoricalDAO messageHistoricalDAO;

	public MessageHistoricalService(Context context) {
		super(new MessageHistoricalDAO(context));
		messageHistoricalDAO = (MessageHistoricalDAO) getDAO();
	}

	/**
	 * Loads the records for the given ids and updates only those not yet sent, with one update per
	 * record. Already-sent records and ids with no stored record are left as they are.
	 */
	public void updateMessageHistoricalToAlreadySend(List<Long> ids) {
		DataResult<MessageHistorical> dados = messageHistoricalDAO.retrieveByIds(ids);
		for (MessageHistorical messageHistorical : dados.getQueryResult()) {
			if (!messageHistorical.isSend()) {
				messageHistorical.setSend(true);
				update(messageHistorical);
			}
		}
	}

}

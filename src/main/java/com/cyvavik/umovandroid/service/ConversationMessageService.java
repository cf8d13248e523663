/*
 * Turns Message and MessageHistorical objects into stored ConversationMessage rows, reusing a row
 * already stored under the same id. Both converters check whether the id exists and return the
 * stored row if so. Otherwise they copy id, text and origin id, stamp the current time in the
 * internal date format and create the row. They differ only in the response flag: false for a
 * Message, true for a MessageHistorical.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.ConversationMessageDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ConversationMessage;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;
import com.cyvavik.umovandroid.model.MessageHistorical;

import java.util.Date;

public class ConversationMessageService extends CrudService<ConversationMessage> {
	public final ConversationMessageDAO conversationMessageDAO;
	public final DateFormatter dateFormatter;

	public ConversationMessageService(Context context) {
		super(new ConversationMessageDAO(context));
		conversationMessageDAO = (ConversationMessageDAO) getDAO();
		dateFormatter = new DateFormatter();
	}

	/**
	 * The row takes the source message's id, so converting the same Message twice creates it once.
	 * The second call returns the stored row with its original timestamp.
	 */
	public ConversationMessage convertMessageForConvestationMessage(Message message) {
		ConversationMessage convertConvestationMessage = new ConversationMessage();
		if (existsConversationMessageById(message.getId())) {
			convertConvestationMessage = retrieveConversationMessageById(message.getId());
		} else {
			convertConvestationMessage.setId(message.getId());
			convertConvestationMessage.setMessage(message.getMessage());
			convertConvestationMessage.setMessageOriginId(message.getMessageOriginId());
			convertConvestationMessage.setResponse(false);
			// The stamp is the moment of conversion, not any time carried by the source message.
			Date dateCurrent = new Date();
			String dateAndHour = dateFormatter.convertDateAndTimeToStringInternalFormat(dateCurrent);
			convertConvestationMessage.setDateAndHour(dateAndHour);
			create(convertConvestationMessage);
		}
		return convertConvestationMessage;
	}

	public ConversationMessage convertMessageHistoricalForConversationMessage(MessageHistorical messageHistorical) {
		ConversationMessage convertConvestationMessage = new ConversationMessage();
		// Both converters key on the same id, so a MessageHistorical whose id matches a row
		// created from a Message gets that row back with response still false.
		if (existsConversationMessageById(messageHistorical.getId())) {
			convertConvestationMessage = retrieveConversationMessageById(messageHistorical.getId());
		} else {
			convertConvestationMessage.setId(messageHistorical.getId());
			convertConvestationMessage.setMessage(messageHistorical.getMessage());
			convertConvestationMessage.setMessageOriginId(messageHistorical.getMessageOriginId());
			convertConvestationMessage.setResponse(true);
			Date dateCurrent = new Date();
			String dateAndHour = dateFormatter.convertDateAndTimeToStringInternalFormat(dateCurrent);
			convertConvestationMessage.setDateAndHour(dateAndHour);
			create(convertConvestationMessage);
		}
		return convertConvestationMessage;
	}

	public boolean existsConversationMessageById(long id) {
		return conversationMessageDAO.existsConversationMessageById(id);
	}

	public DataResult<ConversationMessage> retrieveByMessageOriginId(long messageOriginId) {
		return conversationMessageDAO.retrieveByMessageOriginId(messageOriginId);
	}

	public ConversationMessage retrieveConversationMessageById(long id) {
		return conversationMessageDAO.retrieveConversationMessageById(id);
	}
}

/*
 * CRUD service for messages: counts, id listing and full retrieval go to MessageDAO, while deletes
 * and updates go through the inherited CrudService methods.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.MessageDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Message;

import java.util.HashSet;

public class MessageService extends CrudService<Message> {

	public final MessageDAO messageDAO;

	public MessageService(Context context) {
		super(new MessageDAO(context));
		messageDAO = (MessageDAO) getDAO();
	}

	public int countUnreadMessages() {
		return messageDAO.countUnreadMessages();
	}

	public void deleteMessage(Message message) {
		delete(message);
	}

	/**
	 * Passes the column name "id" to the DAO. The result is a set, so duplicate values collapse.
	 */
	public HashSet<Long> retrieveAllIds() {
		return messageDAO.retrieveAllIds("id");
	}

	public DataResult<Message> retrieveAllMessages() {
		return messageDAO.retrieveAllMessages();
	}

	/**
	 * Marking a message as read also copies its own id into messageOriginId before the single
	 * update is written.
	 */
	public void updateMessageAlreadyMessage(Message message) {
		message.setMessageOriginId(message.getId());
		message.setAlreadyRead(true);
		update(message);
	}

}

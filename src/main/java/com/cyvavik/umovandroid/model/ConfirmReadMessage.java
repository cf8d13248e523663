/*
 * Plain holder for one read confirmation: the message id, the read time kept as text and a sync
 * counter, plus the row id inherited from BaseEntity.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

/**
 * Confirmation that a message was read, waiting to be sent (table CONFIRMREADMESSAGE).
 */
public class ConfirmReadMessage extends BaseEntity implements AutoIncrementIndex {

	private static final long serialVersionUID = 1L;

	private long messageId;
	private String dateAndTimeRead;
	/**
	 * Starts at 0, and only its setter changes it.
	 */
	private long syncCounter;

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getDateAndTimeRead() {
		return dateAndTimeRead;
	}

	public void setDateAndTimeRead(String dateAndTimeRead) {
		this.dateAndTimeRead = dateAndTimeRead;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}

}

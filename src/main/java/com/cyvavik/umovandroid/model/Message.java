/*
 * A message with its text, its send date and hour as a string, an origin id, a sender name and id,
 * and read and no-reply flags. Its id comes from BaseEntity.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class Message extends BaseEntity implements Serializable {

	/**
	 * Kept as text; nothing here parses or checks the date format.
	 */
	public String dateAndHourSend;
	public String message;
	public long messageOriginId;
	/**
	 * Stored as given and read through isNotCanReply; it starts false.
	 */
	public boolean notCanReply;
	/**
	 * Starts false until setAlreadyRead(true) is called.
	 */
	public boolean alreadyRead;
	public long senderAgentId;
	public String senderAgent;
	
	public String getDateAndHourSend() {
		return dateAndHourSend;
	}
	public String getMessage() {
		return message;
	}
	public long getMessageOriginId() {
		return messageOriginId;
	}
	public String getSenderAgent() {
		return senderAgent;
	}
	public long getSenderAgentId() {
		return senderAgentId;
	}
	public boolean isAlreadyRead() {
		return alreadyRead;
	}
	public boolean isNotCanReply() {
		return notCanReply;
	}
	public void setAlreadyRead(boolean alreadyRead) {
		this.alreadyRead = alreadyRead;
	}
	public void setDateAndHourSend(String dateAndHourSend) {
		this.dateAndHourSend = dateAndHourSend;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessageOriginId(long messageOriginId) {
		this.messageOriginId = messageOriginId;
	}
	public void setNotCanReply(boolean notCanReply) {
		this.notCanReply = notCanReply;
	}
	public void setSenderAgent(String senderAgent) {
		this.senderAgent = senderAgent;
	}
	public void setSenderAgentId(long senderAgentId) {
		this.senderAgentId = senderAgentId;
	}
}

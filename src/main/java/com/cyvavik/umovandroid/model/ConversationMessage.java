package com.cyvavik.umovandroid.model;

/**
 * A message of a conversation with the back office (table CONVERSATIONMESSAGE); response marks the
 * agent's own answers to the message messageOriginId.
 */
public class ConversationMessage extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String message;
	private long messageOriginId;
	private boolean response;
	private String dateAndHour;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getMessageOriginId() {
		return messageOriginId;
	}

	public void setMessageOriginId(long messageOriginId) {
		this.messageOriginId = messageOriginId;
	}

	public boolean isResponse() {
		return response;
	}

	public void setResponse(boolean response) {
		this.response = response;
	}

	public String getDateAndHour() {
		return dateAndHour;
	}

	public void setDateAndHour(String dateAndHour) {
		this.dateAndHour = dateAndHour;
	}

}

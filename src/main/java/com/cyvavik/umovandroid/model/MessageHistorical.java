/*
 * Record of a message holding its text, its send date and time as a string, a send flag, the
 * origin message id, an agent id and a sync counter. Its id comes from BaseEntity.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

public class MessageHistorical extends BaseEntity implements AutoIncrementIndex {

	public String message;
	public String dateAndTimeSend;
	/**
	 * Starts false; isSend and setSend only read and write it.
	 */
	public boolean send;
	/**
	 * Starts at 0 until set.
	 */
	public long messageOriginId;
	public long agentId;
	public long syncCounter;
	
	public long getAgentId() {
		return agentId;
	}

	public String getDateAndTimeSend() {
		return dateAndTimeSend;
	}
	
	public String getMessage() {
		return message;
	}
	
	public long getMessageOriginId() {
		return messageOriginId;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public boolean isSend() {
		return send;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
	
	public void setDateAndTimeSend(String dateAndTimeSend) {
		this.dateAndTimeSend = dateAndTimeSend;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setMessageOriginId(long messageOriginId) {
		this.messageOriginId = messageOriginId;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
}

package com.cyvavik.umovandroid.model.chatapi.response;

/**
 * The chat group (channel) of a task.
 */
public class ChatGroup {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}

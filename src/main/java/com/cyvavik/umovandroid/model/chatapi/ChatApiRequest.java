package com.cyvavik.umovandroid.model.chatapi;

/**
 * The body sent to the chat API to open the chat of a task (written with Gson): the task token.
 */
public class ChatApiRequest {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

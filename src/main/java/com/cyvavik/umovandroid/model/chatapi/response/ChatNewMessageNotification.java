package com.cyvavik.umovandroid.model.chatapi.response;

/**
 * The push data of a new chat message (read with Gson): the token of the task whose chat got it.
 */
public class ChatNewMessageNotification {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

package com.cyvavik.umovandroid.model.chatapi.response;

/**
 * The chat user and the access token it connects with.
 */
public class ChatCredentials {

	private String user;
	private String token;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}

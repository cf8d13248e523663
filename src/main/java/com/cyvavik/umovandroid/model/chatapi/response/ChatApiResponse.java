package com.cyvavik.umovandroid.model.chatapi.response;

/**
 * The chat API's answer (read with Gson): the chat user's credentials and the task's chat group.
 */
public class ChatApiResponse {

	private ChatCredentials credentials;
	private ChatGroup chatGroup;

	public ChatCredentials getCredentials() {
		return credentials;
	}

	public void setCredentials(ChatCredentials credentials) {
		this.credentials = credentials;
	}

	public ChatGroup getChatGroup() {
		return chatGroup;
	}

	public void setChatGroup(ChatGroup chatGroup) {
		this.chatGroup = chatGroup;
	}

}

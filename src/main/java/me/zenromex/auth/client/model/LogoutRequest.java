/*
 * Carries the conversation token that a logout ends, serialized by XStream as logoutRequest.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("logoutRequest")
public class LogoutRequest extends AuthRequest {
	
	private String conversationToken;
	
	public LogoutRequest() {
	}

	public String getConversationToken() {
		return conversationToken;
	}

	public void setConversationToken(String conversationToken) {
		this.conversationToken = conversationToken;
	}

	/**
	 * Sets only the token; inherited request fields keep their defaults.
	 */
	public LogoutRequest(String conversationToken) {
		super();
		this.conversationToken = conversationToken;
	}

}

/*
 * Request carrying a conversation token, written under the element conversationRequest.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("conversationRequest")
public class ConversationRequest extends AuthRequest {

	private String conversationToken;

	/**
	 * Leaves the token null; the token has no setter, so it comes from the other constructor or
	 * from XML reading.
	 */
	public ConversationRequest() {
	}

	public ConversationRequest(String conversationToken) {
		this.conversationToken = conversationToken;
	}

	public String getConversationToken() {
		return conversationToken;
	}
}

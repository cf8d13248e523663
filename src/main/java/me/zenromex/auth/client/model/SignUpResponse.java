/*
 * Reply to a sign-up: the new agent's id and login and the access and conversation tokens. None of
 * these has a setter, so only XML reading fills them, and each is null when absent.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("signUpResponse")
public class SignUpResponse extends AuthResponse {

	private Long agentId;
	private String login;
	private String accessToken;
	private String conversationToken;

	public Long getAgentId() {
		return agentId;
	}

	public String getLogin() {
		return login;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getConversationToken() {
		return conversationToken;
	}
}

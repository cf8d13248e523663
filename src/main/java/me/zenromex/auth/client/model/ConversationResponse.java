/*
 * Reply to a conversation request: besides status and message it gives the agent id, null when the
 * XML has none.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("conversationResponse")
public class ConversationResponse extends AuthResponse {

	private Long agentId;

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}
}

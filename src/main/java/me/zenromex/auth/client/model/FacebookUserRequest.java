/*
 * Request carrying an agent id besides the common AuthRequest fields, written under the element
 * facebookUserRequest.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("facebookUserRequest")
public class FacebookUserRequest extends AuthRequest {

	private Long agentId;

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}
}

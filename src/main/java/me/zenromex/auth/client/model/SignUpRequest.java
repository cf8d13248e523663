/*
 * Sign-up request written as signUpRequest: the agent to create and, when set, a Facebook token,
 * besides the common request fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("signUpRequest")
public class SignUpRequest extends AuthRequest {

	private Agent agent;
	private String facebookToken;

	public SignUpRequest() {
	}

	/**
	 * Sets only the domain of the inherited fields; module, module type and login stay null until
	 * set.
	 */
	public SignUpRequest(String domain, Agent agent) {
		setDomain(domain);
		this.agent = agent;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public String getFacebookToken() {
		return facebookToken;
	}

	public void setFacebookToken(String facebookToken) {
		this.facebookToken = facebookToken;
	}
}

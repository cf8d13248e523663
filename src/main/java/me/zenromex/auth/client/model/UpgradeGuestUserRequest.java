/*
 * Request written as upgradeGuestUserRequest that carries the agent details for a guest user.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("upgradeGuestUserRequest")
public class UpgradeGuestUserRequest extends AuthRequest {

	private Agent agent;

	public UpgradeGuestUserRequest() {
	}

	/**
	 * Sets the domain only; the agent has no setter, so it is set here or by XML reading.
	 */
	public UpgradeGuestUserRequest(String domain, Agent agent) {
		setDomain(domain);
		this.agent = agent;
	}

	public Agent getAgent() {
		return agent;
	}
}

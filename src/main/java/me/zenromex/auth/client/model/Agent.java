package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The user that a sign-up creates or a guest upgrade fills in.
 */
@XStreamAlias("agent")
public class Agent {

	private String name;
	private String login;
	private String password;
	private String email;
	private Boolean guest;

	public Agent() {
	}

	/**
	 * An agent with no name, login or password, which the server signs up as a guest user.
	 */
	public static Agent asGuestUser() {
		Agent agent = new Agent();
		agent.guest = Boolean.TRUE;
		return agent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Boolean getGuest() {
		return guest;
	}
}

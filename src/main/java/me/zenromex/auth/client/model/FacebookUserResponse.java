/*
 * Reply read from facebookUserResponse XML: the Facebook id, name and email have no setters, so
 * only XML reading fills them, and each is null when absent.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("facebookUserResponse")
public class FacebookUserResponse extends AuthResponse {

	private String facebookId;
	private String name;
	private String email;

	public String getFacebookId() {
		return facebookId;
	}

	public String getName() {
		return name;
	}

	public String getEmail() {
		return email;
	}
}

package com.cyvavik.umovandroid.model.eca;

/**
 * A connector's authentication data, kept as JSON on the connector: the values to send and the
 * names of the headers that carry them.
 */
public class AuthorizationData {

	private String url;
	private String user;
	private String password;
	private String headerUrlNameParameter;
	private String headerUserNameParameter;
	private String headerPasswordNameParameter;

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getHeaderUrlNameParameter() {
		return headerUrlNameParameter;
	}

	public String getHeaderUserNameParameter() {
		return headerUserNameParameter;
	}

	public String getHeaderPasswordNameParameter() {
		return headerPasswordNameParameter;
	}
}

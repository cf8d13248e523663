/*
 * Logout result whose boolean constructor maps success to status 200 and failure to 401.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("logoutResponse")
public class LogoutResponse extends AuthResponse {
	
	public LogoutResponse() {
	}

	public LogoutResponse(boolean success) {
		setStatus(success ? 200 : 401);
	}

}

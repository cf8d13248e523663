/*
 * Request to change a password, written by XStream under the element changePasswordRequest: it
 * carries the access token, the current password and the new one, besides the module, module type,
 * domain and login inherited from AuthRequest.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("changePasswordRequest")
public class ChangePasswordRequest extends AuthRequest {

	private String accessToken;
	private String currentPassword;
	private String newPassword;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getCurrentPassword() {
		return currentPassword;
	}

	public void setCurrentPassword(String currentPassword) {
		this.currentPassword = currentPassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}

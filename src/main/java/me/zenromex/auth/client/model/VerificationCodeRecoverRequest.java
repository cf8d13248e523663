/*
 * Completes a password recovery by verification code: it carries the code received, the new
 * password and its confirmation, besides the common request fields. Nothing in this class compares
 * the two passwords.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("verificationCodeRecoverRequest")
public class VerificationCodeRecoverRequest extends AuthRequest {

	private String code;
	private String newPassword;
	private String confirmPassword;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}
}

package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Login by a second factor: with no verification code it asks the server to send one, with the
 * code it completes the login.
 */
@XStreamAlias("twoFactorRequest")
public class TwoFactorRequest extends LoginRequest {

	private String verificationCode;

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}

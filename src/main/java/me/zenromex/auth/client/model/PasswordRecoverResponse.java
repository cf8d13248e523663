/*
 * Reply to a password recovery request: sendType tells whether the reset went out by e-mail or by
 * SMS, and is null when the XML omits it.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import me.zenromex.auth.client.types.PasswordResetFormType;

@XStreamAlias("passwordRecoverResponse")
public class PasswordRecoverResponse extends AuthResponse {

	private PasswordResetFormType sendType;

	public PasswordResetFormType getSendType() {
		return sendType;
	}

	public void setSendType(PasswordResetFormType sendType) {
		this.sendType = sendType;
	}
}

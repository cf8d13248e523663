/*
 * Reply to a verification-code recovery, with only the inherited status and message.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("verificationCodeRecoverResponse")
public class VerificationCodeRecoverResponse extends AuthResponse {
}

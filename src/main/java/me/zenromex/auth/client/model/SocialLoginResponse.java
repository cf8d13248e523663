/*
 * Reply to a social login, with only the inherited status and message.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("socialLoginResponse")
public class SocialLoginResponse extends AuthResponse {
}

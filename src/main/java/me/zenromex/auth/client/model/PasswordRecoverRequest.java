/*
 * Password recovery request that carries only the common AuthRequest fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("passwordRecoverRequest")
public class PasswordRecoverRequest extends AuthRequest {
}

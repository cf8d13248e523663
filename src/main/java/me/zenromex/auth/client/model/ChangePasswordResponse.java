/*
 * Reply to a password change, with only the status and message it inherits.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("changePasswordResponse")
public class ChangePasswordResponse extends AuthResponse {
}

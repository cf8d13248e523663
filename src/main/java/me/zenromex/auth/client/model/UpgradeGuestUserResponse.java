/*
 * Reply to a guest upgrade, with only the inherited status and message.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("upgradeGuestUserResponse")
public class UpgradeGuestUserResponse extends AuthResponse {
}

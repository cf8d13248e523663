package me.zenromex.auth.client.model.authorization;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import me.zenromex.auth.client.model.AuthResponse;

/**
 * Every permission granted to the holder of an API token.
 */
@XStreamAlias("accessRoleResponse")
public class AccessRoleResponse extends AuthResponse {

	private List<Permission> permissions;

	public List<Permission> getPermissions() {
		return permissions;
	}
}

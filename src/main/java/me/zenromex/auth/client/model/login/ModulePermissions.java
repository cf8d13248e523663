package me.zenromex.auth.client.model.login;

import java.util.List;

import me.zenromex.auth.client.model.authorization.Permission;

/**
 * Permissions of the logged agent in the module it logged into.
 */
public class ModulePermissions {

	private String module;
	private List<Permission> permissions;

	public String getModule() {
		return module;
	}

	public List<Permission> getPermissions() {
		return permissions;
	}

	@Override
	public String toString() {
		return "ModulePermissions [module=" + module + ", permissions=" + permissions + "]";
	}
}

package me.zenromex.auth.client.model;

import me.zenromex.auth.client.types.ModuleType;

/**
 * Fields every request to the auth server carries: the module asking, the workspace (domain) and
 * the user's login.
 */
public abstract class AuthRequest {

	private String module;
	private ModuleType moduleType;
	private String domain;
	private String login;

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public ModuleType getModuleType() {
		return moduleType;
	}

	public void setModuleType(ModuleType moduleType) {
		this.moduleType = moduleType;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
}

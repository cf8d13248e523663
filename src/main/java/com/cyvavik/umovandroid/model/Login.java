/*
 * Carries the credentials and options of one login attempt: workspace, user and password, the
 * LoginType, sync options, and flags for forced online login, automatic login, device validation,
 * login screen origin and first login. It can be built empty or from LoginNFCData, which fills
 * only the three credential strings. createCopy gives a shallow copy of all of these.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.sync.SyncOptions;
import com.cyvavik.umovandroid.type.LoginType;

import java.io.Serializable;

public class Login implements Cloneable, Serializable {

	public String workspace = "";
	public String user = "";
	public String password = "";
	public boolean forceOnlineLogin = false;
	public LoginType loginType;
	public boolean mustDoLoginAutomatically;
	/**
	 * Starts true, so device validation is on unless setValidateDevice(false) is called; the other
	 * flags start false.
	 */
	public boolean validateDevice = true;
	public SyncOptions syncOptions;
	public boolean loginFromLoginScreen;
	public boolean firstLogin;
	
	/**
	 * Uses Object.clone, so the copy shares the same strings, loginType and SyncOptions object
	 * with the original. Null is returned only if cloning throws CloneNotSupportedException, which
	 * implementing Cloneable prevents.
	 */
	public Login createCopy() {
		
		try {
			return (Login) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public LoginType getLoginType() {
		return loginType;
	}
	
	public String getPassword() {
		return password;
	}

	public SyncOptions getSyncOptions() {
		return syncOptions;
	}

	public String getUser() {
		return user;
	}

	public String getWorkspace() {
		return workspace;
	}
	
	public boolean isFirstLogin() {
		return firstLogin;
	}
	
	public boolean isLoginFromLoginScreen() {
		return loginFromLoginScreen;
	}
	
	public boolean isMustDoLoginAutomatically() {
		return mustDoLoginAutomatically;
	}
	
	public boolean mustForceOnlineLogin() {
		return forceOnlineLogin;
	}

	public boolean mustValidateDevice() {
		return validateDevice;
	}
	
	public void setName(String name) {
	}
	
	public void setFirstLogin(boolean firstLogin) {
		this.firstLogin = firstLogin;
	}
	
	public void setForceOnlineLogin(boolean forceOnlineLogin) {
		this.forceOnlineLogin = forceOnlineLogin;
	}

	public void setLoginFromLoginScreen(boolean loginFromLoginScreen) {
		this.loginFromLoginScreen = loginFromLoginScreen;
	}
	
	public void setLoginType(LoginType loginType) {
		this.loginType = loginType;
	}
	
	public void setMustDoLoginAutomatically(boolean mustDoLoginAutomatically) {
		this.mustDoLoginAutomatically = mustDoLoginAutomatically;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public void setSyncOptions(SyncOptions syncOptions) {
		this.syncOptions = syncOptions;
	}
	
	public void setUser(String user) {
		this.user = user;
	}

	public void setValidateDevice(boolean validateDevice) {
		this.validateDevice = validateDevice;
	}
	
	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}

	public Login() {

	}

	/**
	 * loginNFCData must not be null; loginType, syncOptions and every flag keep their defaults.
	 */
	public Login(LoginNFCData loginNFCData) {

		this.workspace = loginNFCData.getWorkspace();
		this.user = loginNFCData.getUser();
		this.password = loginNFCData.getPassword();
	}
}

package com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector;

/**
 * Authorization of an external connector request. type names the scheme (BASIC, THIRD_PARTY,
 * UMOVME or JWT, in any case); username and password are used by BASIC and may hold field
 * placeholders.
 */
public class AuthorizationParameters {

	public static final String BASIC = "BASIC";
	public static final String THIRD_PARTY = "THIRD_PARTY";
	public static final String UMOVME = "UMOVME";
	public static final String JWT = "JWT";

	private String type;
	private String username;
	private String password;

	public boolean isBasicType() {
		return BASIC.equalsIgnoreCase(type);
	}

	public boolean isThirdPartyType() {
		return THIRD_PARTY.equalsIgnoreCase(type);
	}

	public boolean isUMovMeType() {
		return UMOVME.equalsIgnoreCase(type);
	}

	public boolean isJWTType() {
		return JWT.equalsIgnoreCase(type);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}

/*
 * Describes the outcome of a login, serialized by XStream as loginResponse: identity data, tokens,
 * two-factor details and module permissions. The HTTP-style result is kept as an integer status in
 * the inherited AuthResponse. Every status change made in this class goes through setHttpStatus,
 * which turns an HttpStatus into its code. The no-argument constructor starts as UNAUTHORIZED, so
 * a response counts as a failure until a caller sets a success status.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.List;

import me.zenromex.auth.client.model.login.ModulePermissions;
import me.zenromex.auth.client.types.HttpStatus;
import me.zenromex.auth.client.types.SendType;

@XStreamAlias("loginResponse")
public class LoginResponse extends AuthResponse {
	
  private String accessToken;
	private String agentAccessType;
	private Long agentId;
	private String authorizationCode;
	private String cellphone;
	private String category;
	private Long clientId;
	private String conversationToken;

	private String domain;
	private String email;

	private String expiresAt;
	
	private String jwttoken;
	
	private String login;
	private ModulePermissions modulePermissions;
	private SendType sendType;
	
	/**
	 * Social connection names; the getter and setter pass the same list reference through without
	 * copying.
	 */
	private List<String> socialConnections;
	
	private String thirdPartyToken;
	private String twoFactorType;

	/**
	 * The UNAUTHORIZED default means a response filled only through setters still reports failure
	 * unless its status is changed.
	 */
	public LoginResponse() {
		setHttpStatus(HttpStatus.UNAUTHORIZED);
	}
	
	public String getAccessToken() {
		return accessToken;
	}

	public String getAgentAccessType() {
		return agentAccessType;
	}

	public Long getAgentId() {
		return agentId;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}
	
	public String getCategory() {
		return category;
	}

	public String getCellphone() {
		return cellphone;
	}

	public Long getClientId() {
		return clientId;
	}

	public String getConversationToken() {
		return conversationToken;
	}

	public String getDomain() {
		return domain;
	}

	public String getEmail() {
		return email;
	}

	public String getExpiresAt() {
		return expiresAt;
	}

	public String getJwttoken() {
		return jwttoken;
	}

	public String getLogin() {
		return login;
	}

	public ModulePermissions getModulePermissions() {
		return modulePermissions;
	}

	public SendType getSendType() {
		return sendType;
	}

	public List<String> getSocialConnections() {
		return socialConnections;
	}

	public String getThirdPartyToken() {
		return thirdPartyToken;
	}

	public String getTwoFactorType() {
		return twoFactorType;
	}

	/**
	 * The constant is on the left, so a null sendType gives false rather than an exception.
	 */
	public boolean isTypeSendingEmail() {
		return SendType.EMAIL.equals(sendType);
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAgentAccessType(String agentAccessType) {
		this.agentAccessType = agentAccessType;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}

	public void setConversationToken(String conversationToken) {
		this.conversationToken = conversationToken;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setExpiresAt(String expiresAt) {
		this.expiresAt = expiresAt;
	}

	/**
	 * Stores only the numeric code from getStatusCode, so the enum value itself is not kept; a
	 * null argument throws NullPointerException before setStatus runs.
	 */
	public void setHttpStatus(HttpStatus httpStatus) {
	  int status = httpStatus.getStatusCode();

	  setStatus(status);
  }

	public void setJwttoken(String jwttoken) {
		this.jwttoken = jwttoken;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setModulePermissions(ModulePermissions modulePermissions) {
		this.modulePermissions = modulePermissions;
	}

	public void setSendType(SendType sendType) {
		this.sendType = sendType;
	}

	public void setSocialConnections(List<String> socialConnections) {
		this.socialConnections = socialConnections;
	}

	public void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
	}

	public void setTwoFactorType(String twoFactorType) {
		this.twoFactorType = twoFactorType;
	}
	
	/**
	 * Leaves out agentAccessType, cellphone, email, expiresAt and twoFactorType, and appends the
	 * inherited status, message and success flag read through their getters.
	 */
	@Override
	public String toString() {
		return "LoginResponse [category=" + category + ", conversationToken=" + conversationToken + ", clientId="
				+ clientId + ", agentId=" + agentId + ", accessToken=" + accessToken + ", authorizationCode="
				+ authorizationCode + ", domain=" + domain + ", login=" + login + ", jwttoken=" + jwttoken
				+ ", sendType=" + sendType + ", thirdPartyToken=" + thirdPartyToken + ", modulePermissions="
				+ modulePermissions + ", socialConnections=" + socialConnections + ", getStatus()=" + getStatus()
				+ ", getMessage()=" + getMessage() + ", isSuccess()=" + isSuccess() + "]";
	}

	/**
	 * Error-style response: sets the message and category, then the given status. Other fields
	 * stay null, and no UNAUTHORIZED default is applied first.
	 */
	public LoginResponse(String category, String message, HttpStatus httpStatus) {
		setMessage(message);
		this.category = category;
		setHttpStatus(httpStatus);
	}

  /**
   * A non-null conversation token means success: "abc" gives OK and null gives UNAUTHORIZED. The
   * token is stored either way.
   */
  public LoginResponse(String conversationToken) {
    HttpStatus httpStatus = conversationToken != null ? HttpStatus.OK : HttpStatus.UNAUTHORIZED;

    setHttpStatus(httpStatus);
    this.conversationToken = conversationToken;
  }
}

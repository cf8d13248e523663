/*
 * Holds the result of an external token request, serialized by XStream under the element name
 * externalTokenResponse. It carries the token, its creation time, its expiry as two strings and an
 * optional error text.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Date;

@XStreamAlias("externalTokenResponse")
public class ExternalTokenResponse extends AuthResponse {
	
	private String accessToken;
	private Date createdAt;
	/**
	 * Expiry values are kept as text as received; nothing here parses them or checks them against
	 * createdAt.
	 */
	private String expiresIn;
	private String expiresAt;
	private String error;

	public ExternalTokenResponse() {
	}
	
	/**
	 * Builds a success-shaped response, with error left null.
	 */
	public ExternalTokenResponse(String accessToken, Date createdAt,
			String expiresIn, String expiresAt) {
		super();
		this.accessToken = accessToken;
		this.createdAt = createdAt;
		this.expiresIn = expiresIn;
		this.expiresAt = expiresAt;
	}

	/**
	 * Same as the four-argument form but also records error text, so token fields and an error can
	 * be returned together.
	 */
	public ExternalTokenResponse(String accessToken, Date createdAt,
			String expiresIn, String expiresAt, String error) {
		super();
		this.accessToken = accessToken;
		this.createdAt = createdAt;
		this.expiresIn = expiresIn;
		this.expiresAt = expiresAt;
		this.error = error;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getError() {
		return error;
	}

	public String getExpiresAt() {
		return expiresAt;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setExpiresAt(String expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}
	
}

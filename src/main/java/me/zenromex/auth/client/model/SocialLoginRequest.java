/*
 * Social login request written as socialLoginRequest, besides the common request fields.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("socialLoginRequest")
public class SocialLoginRequest extends AuthRequest {

	/**
	 * The two tokens travel side by side; either stays null unless set, and nothing here requires
	 * both.
	 */
	private String umovmeAccessToken;
	private String socialAccessToken;

	public String getUmovmeAccessToken() {
		return umovmeAccessToken;
	}

	public void setUmovmeAccessToken(String umovmeAccessToken) {
		this.umovmeAccessToken = umovmeAccessToken;
	}

	public String getSocialAccessToken() {
		return socialAccessToken;
	}

	public void setSocialAccessToken(String socialAccessToken) {
		this.socialAccessToken = socialAccessToken;
	}
}

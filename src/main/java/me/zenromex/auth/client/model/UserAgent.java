/*
 * The three strings have no setters, so they come either from the three-argument constructor or
 * from XML reading. Once built, an instance does not change.
 */
package me.zenromex.auth.client.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Platform, platform version and application version of the client that logs in.
 */
@XStreamAlias("userAgent")
public class UserAgent {

	private String platform;
	private String platformVersion;
	private String appVersion;

	/**
	 * Leaves platform, platform version and app version all null.
	 */
	public UserAgent() {
	}

	public UserAgent(String platform, String platformVersion, String appVersion) {
		this.platform = platform;
		this.platformVersion = platformVersion;
		this.appVersion = appVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}
}

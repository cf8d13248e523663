package com.cyvavik.umovandroid.model.eca;

/**
 * The code, type and message of a connector's result XML, read by XStream with "result" as root.
 */
public class EcaDefaultResult {

	private int code;
	private String type;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

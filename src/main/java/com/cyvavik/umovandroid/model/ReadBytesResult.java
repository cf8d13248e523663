package com.cyvavik.umovandroid.model;

/**
 * Outcome of reading a media file or picked image: the bytes on success, otherwise a message.
 */
public class ReadBytesResult {

	private boolean success;
	private String message = "";
	private byte[] data;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}

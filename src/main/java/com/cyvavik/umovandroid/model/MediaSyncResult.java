package com.cyvavik.umovandroid.model;

/**
 * The media upload servlet's JSON answer (read with Gson): status, message, whether the app must
 * drop the media (excludeImage) and, for a package, how many bytes the server received.
 */
public class MediaSyncResult {

	private boolean status;
	private String message;
	private boolean excludeImage;
	private int bytesReceived;

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getExcludeImage() {
		return excludeImage;
	}

	public void setExcludeImage(boolean excludeImage) {
		this.excludeImage = excludeImage;
	}

	public int getBytesReceived() {
		return bytesReceived;
	}

	public void setBytesReceived(int bytesReceived) {
		this.bytesReceived = bytesReceived;
	}

	@Override
	public String toString() {
		return "MediaSyncResult [status=" + status + ", message=" + message + ", excludeImage=" + excludeImage + ", bytesReceived=" + bytesReceived + "]";
	}
}

/*
 * Describes one linked media resource by id, url, date and time text, media type, and a flag for
 * keeping the original image size.
 */
package com.cyvavik.umovandroid.model;

public class MultimediaLinks {

	public String id = "";
	public String url = "";
	public String dateTime = "";
	/**
	 * Starts null, unlike id, url and dateTime, which start empty.
	 */
	public String mediaType;
	/**
	 * Starts false until setOriginalImageSize(true) is called.
	 */
	public boolean originalImageSize;

	public String getDateTime() {
		return dateTime;
	}

	public String getId() {
		return id;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getUrl() {
		return url;
	}

	public boolean isOriginalImageSize() {
		return originalImageSize;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public void setOriginalImageSize(boolean originalImageSize) {
		this.originalImageSize = originalImageSize;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

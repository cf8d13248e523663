/*
 * Holds the outcome of one HttpConnector request: the success flag, a localized error message, the
 * HTTP status code, response headers, the body as either a string or bytes, and whether SSL
 * pinning rejected the server. HttpConnector fills it stage by stage, so a failed result may hold
 * a status code but no body. The body getters return empty values instead of null, so callers can
 * parse the body without null checks.
 */
package com.cyvavik.umovandroid.sync;

import java.util.List;
import java.util.Map;

public class HttpConnectorResult {
	public String receivedDataString;
	public byte[] receivedDataByteArray;
	public boolean success;
	public String message;
	public int responseCode;
	public Map<String, List<String>> responseHeaders;
	public boolean sslPinningError;
	public boolean canceled;

	/**
	 * Returns "" when no string body was stored, for example after a failure before reading or in
	 * byte-array mode.
	 */
	public String getReceivedDataAsString() {
		if (this.receivedDataString == null) {
			return "";
		}
		return this.receivedDataString;
	}

	/**
	 * Returns a new empty array when no byte body was stored, for example after a failure or in
	 * string mode.
	 */
	public byte[] getReceivedDataByteArrayFormat() {
		if (this.receivedDataByteArray == null) {
			return new byte[0];
		}

		return this.receivedDataByteArray;
	}

	public String getMessage() {
		return this.message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setReceivedDataStringFormat(String receivedData) {
		this.receivedDataString = receivedData;
	}

	public void setReceivedDataByteArrayFormat(byte[] receivedData) {
		this.receivedDataByteArray = receivedData;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	// 4xx: the server refused the request itself (its body says why).
	public boolean isClientErrorCategory() {
		// responseCode is 0 until a status is read, so a result from a failed connection is never
		// in this category.
		return responseCode >= 400 && responseCode < 500;
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders( Map<String, List<String>> responseHeaders ) {
		this.responseHeaders = responseHeaders;
	}
	
	/**
	 * False for both a null map and an empty one. Headers are stored only after a successful read.
	 */
	public boolean hasResponseHeaders(){
		return this.responseHeaders != null && !this.responseHeaders.isEmpty();
	}

	public boolean isSslPinningError() {
		return sslPinningError;
	}

	public void setSslPinningError(boolean flag) {
		this.sslPinningError = flag;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}
}

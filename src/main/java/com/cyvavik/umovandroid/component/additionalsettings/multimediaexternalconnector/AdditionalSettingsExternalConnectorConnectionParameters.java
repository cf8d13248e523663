/*
 * Bundles the connection settings for a request to an external endpoint: target uri, request
 * method, content type, encoding, timeout, custom headers and authorization, plus flags for what
 * to show when communication fails. The class is a plain holder with no validation, and every
 * getter returns its field as stored.
 */
package com.cyvavik.umovandroid.component.additionalsettings.multimediaexternalconnector;

import java.util.List;

public class AdditionalSettingsExternalConnectorConnectionParameters {

	private boolean showUriOnCommunicationError;
	private String uri;
	/**
	 * Content type and encoding start as application/json and UTF-8. Every other field starts at
	 * the Java default (null, 0 or false) until a setter or a parser fills it.
	 */
	private String contentType = "application/json";
	private String encoding = "UTF-8";
	private String requestMethod;
	/**
	 * Defaults to 0 when not set. The code does not fix a unit.
	 */
	private int timeOut;
	private String communicationErrorMessage;
	private boolean dataFromUMovMe360DataField;
	private boolean showChatIconOnCommunicationError;
	/**
	 * Stays null until set. The getter returns this same list object, so changes a caller makes to
	 * it are seen here.
	 */
	private List<CustomHeader> customHeaders;
	private AuthorizationParameters authorization;

	public AuthorizationParameters getAuthorization() {
		return authorization;
	}

	public String getCommunicationErrorMessage() {
		return communicationErrorMessage;
	}

	public String getContentType() {
		return contentType;
	}

	public List<CustomHeader> getCustomHeaders() {
		return customHeaders;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public String getUri() {
		return uri;
	}

	public boolean isDataFromUMovMe360DataField() {
		return dataFromUMovMe360DataField;
	}

	public boolean isShowChatIconOnCommunicationError() {
		return showChatIconOnCommunicationError;
	}

	public boolean isShowUriOnCommunicationError() {
		return showUriOnCommunicationError;
	}

	public void setAuthorization(AuthorizationParameters authorization) {
		this.authorization = authorization;
	}

	public void setCommunicationErrorMessage(String communicationErrorMessage) {
		this.communicationErrorMessage = communicationErrorMessage;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setCustomHeaders(List<CustomHeader> customHeaders) {
		this.customHeaders = customHeaders;
	}

	public void setDataFromUMovMe360DataField(boolean dataFromUMovMe360DataField) {
		this.dataFromUMovMe360DataField = dataFromUMovMe360DataField;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setShowChatIconOnCommunicationError(boolean showChatIconOnCommunicationError) {
		this.showChatIconOnCommunicationError = showChatIconOnCommunicationError;
	}

	public void setShowUriOnCommunicationError(boolean showUriOnCommunicationError) {
		this.showUriOnCommunicationError = showUriOnCommunicationError;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * The parameter is named address but fills the uri field that getUri returns.
	 */
	public void setUri(String address) {
		this.uri = address;
	}

}

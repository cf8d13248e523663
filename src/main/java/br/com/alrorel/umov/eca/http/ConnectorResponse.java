package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.ResponseError;

/**
 * The raw answer of one connector call: the status and content when the call was answered, or the
 * error that kept it from being answered. hasResponse stays false until the adapter marks the call
 * answered.
 */
public class ConnectorResponse {
	private Integer status;
	private String content;
	private ResponseError error;
	private boolean response;

	public String getContent() {
		return content;
	}

	public ResponseError getError() {
		return error;
	}

	public Integer getStatus() {
		return status;
	}

	public boolean hasResponse() {
		return response;
	}

	public void hasResponse(boolean response) {
		this.response = response;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setError(ResponseError error) {
		this.error = error;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}

package com.cyvavik.umovandroid.model;

/**
 * The business API's result for one record: the record key sent as id (parts joined by "_"),
 * whether it was processed and the HTTP-like code, 422 for a record that can never be processed.
 */
public class BusinessResponseProcessResult {

	private String id;
	private boolean success;
	private int code;
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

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

package com.cyvavik.umovandroid.model.payment;

/**
 * The payment API's error body for a refused request (read with Gson).
 */
public class PaymentError {

	private String error;
	private String message;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

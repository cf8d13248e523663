package com.cyvavik.umovandroid.model.payment;

/**
 * The payment API's answer to a payment request (read with Gson): whether it was accepted, the token
 * that opens the payment page and the request id, or a message.
 */
public class PaymentTokenResult {

	private boolean success;
	private String message;
	private String paymentToken;
	private String paymentRequestId;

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

	public String getPaymentToken() {
		return paymentToken;
	}

	public void setPaymentToken(String paymentToken) {
		this.paymentToken = paymentToken;
	}

	public String getPaymentRequestId() {
		return paymentRequestId;
	}

	public void setPaymentRequestId(String paymentRequestId) {
		this.paymentRequestId = paymentRequestId;
	}

}

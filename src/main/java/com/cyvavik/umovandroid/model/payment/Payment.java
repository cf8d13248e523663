package com.cyvavik.umovandroid.model.payment;

import java.util.List;

/**
 * The payment request sent to the payment API as JSON (written with Gson): the order id, the URL
 * the payment page returns to, the value and how it is split among recipients.
 */
public class Payment {

	private String paymentRequestId;
	private String callbackUrl;
	private PaymentValue payment;
	private List<Split> split;

	public String getPaymentRequestId() {
		return paymentRequestId;
	}

	public void setPaymentRequestId(String paymentRequestId) {
		this.paymentRequestId = paymentRequestId;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public PaymentValue getPayment() {
		return payment;
	}

	public void setPayment(PaymentValue payment) {
		this.payment = payment;
	}

	public List<Split> getSplit() {
		return split;
	}

	public void setSplit(List<Split> split) {
		this.split = split;
	}

}

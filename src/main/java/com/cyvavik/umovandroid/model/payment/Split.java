package com.cyvavik.umovandroid.model.payment;

/**
 * One recipient of a payment with its share, either a percentage or a fixed value in cents (the
 * other is left empty); one recipient is the main one.
 */
public class Split {

	private String recipient;
	private boolean mainRecipient;
	private String percentualValue;
	private String fixedValue;

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public boolean isMainRecipient() {
		return mainRecipient;
	}

	public void setMainRecipient(boolean mainRecipient) {
		this.mainRecipient = mainRecipient;
	}

	public String getPercentualValue() {
		return percentualValue;
	}

	public void setPercentualValue(String percentualValue) {
		this.percentualValue = percentualValue;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

}

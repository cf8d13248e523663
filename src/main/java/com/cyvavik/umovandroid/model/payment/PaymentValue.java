package com.cyvavik.umovandroid.model.payment;

/**
 * The amount of a payment in cents, its date and description.
 */
public class PaymentValue {

	private String value;
	private String date;
	private String description;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}

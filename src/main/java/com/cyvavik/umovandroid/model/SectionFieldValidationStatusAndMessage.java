/*
 * Extends the general status, message and data holder with one flag marking a validation failure
 * caused by a mandatory field left unfilled; the flag defaults to false.
 */
package com.cyvavik.umovandroid.model;

public class SectionFieldValidationStatusAndMessage extends GeneralStatusMessageAndData {
	public boolean invalidatedByMandatoryNotFilled;

	public boolean isInvalidatedByMandatoryNotFilled() {
		return invalidatedByMandatoryNotFilled;
	}

	public void setInvalidatedByMandatoryNotFilled(boolean invalidatedByMandatoryNotFilled) {
		this.invalidatedByMandatoryNotFilled = invalidatedByMandatoryNotFilled;
	}
}

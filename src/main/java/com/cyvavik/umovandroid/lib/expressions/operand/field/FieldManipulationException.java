package com.cyvavik.umovandroid.lib.expressions.operand.field;

/**
 * Raised when a field value cannot be read or written. The error id tells why: 1 ambiguous field,
 * 2 field not found, 3 and 4 value larger than the field allows (see
 * ExpressionsController.onFieldManipulationError).
 */
public class FieldManipulationException extends Exception {

	private final int errorId;

	public FieldManipulationException(int errorId) {
		super("Field manipulation error " + errorId);
		this.errorId = errorId;
	}

	public int getErrorId() {
		return errorId;
	}
}

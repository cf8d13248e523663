package app.validation.error;

import app.validation.ValidationError;

/** The ways a value can fail its validator. */
public enum AlphanumericError implements ValidationError {
    INVALID_DIGITS,
    REPEATED_DIGITS,
    INVALID_CHECK_DIGITS,
    INVALID_FORMAT
}

package app.validation.check;

import app.validation.ValidationError;

/**
 * Turns a validation error into the message that the validators collect: the error type's simple
 * name and the error's name, e.g. "CpfError : INVALID_DIGITS".
 */
public class ErrorFactory {

    public Object create(ValidationError error) {
        return error.getClass().getSimpleName() + " : " + error.name();
    }
}

/*
 * Unchecked exception whose message lists the collected errors by their string forms.
 */
package app.validation;

import java.util.ArrayList;

public final class ValidationException extends RuntimeException {

    public ValidationException(ArrayList<?> errors) {
        super("Validation errors: " + errors);
    }
}

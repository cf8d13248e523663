/*
 * Contract for error values that report a name, as enum constants do.
 */
package app.validation;

public interface ValidationError {

    String name();
}

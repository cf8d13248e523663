/*
 * Checks 14-character identifiers of uppercase letters and digits, given either punctuated or
 * bare. validate gathers errors from a format check, a normalization step, a length and character
 * check, a repeated-character check and a comparison of two check digits. It then throws one
 * ValidationException listing them all. A value that cannot be normalized stops validation early.
 */
package app.validation;

import app.callbacks.LogHelper;
import app.validation.check.CheckDigitCalculator;
import app.validation.check.ErrorFactory;
import app.validation.error.AlphanumericError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator
 */
public final class AlphanumericIdValidator {

    /**
     * Punctuated form, for example AB.CDE.FGH/IJKL-12; the last two characters must be digits.
     */
    public static final Pattern FORMATTED_PATTERN =
        Pattern.compile("([0-9A-Z]{2})[.]([0-9A-Z]{3})[.]([0-9A-Z]{3})/([0-9A-Z]{4})-([0-9]{2})");

    /**
     * The same five groups with no separators, for example ABCDEFGHIJKL12.
     */
    public static final Pattern UNFORMATTED_PATTERN =
        Pattern.compile("([0-9A-Z]{2})([0-9A-Z]{3})([0-9A-Z]{3})([0-9A-Z]{4})([0-9]{2})");

    /**
     * No constructor here sets this field, so it must be assigned before validate records any
     * error.
     */
    public ErrorFactory errorFactory;

    /**
     * true demands the punctuated form and false the bare one; either form is still accepted for
     * the later checks.
     */
    public boolean formatted;

    /**
     * Checks whether provided value is a valid identifier; checks format according to formatted field
     */
    public void validate(String value) {

        final String cpf = value;
        final AlphanumericError invalidDigits = AlphanumericError.INVALID_DIGITS;
        final ErrorFactory errorFactory = this.errorFactory;

        final ArrayList<Object> errors = new ArrayList<>();

        // A format mismatch is recorded but does not stop the remaining checks.
        validateFormat(cpf, errors, errorFactory);

        try {

            // Accepts both forms whatever the formatted flag says; anything else ends validation
            // with INVALID_DIGITS plus any format error already collected.
            value = normalizeFormat(cpf);

        } catch (IllegalArgumentException e) {
            // A value that cannot be normalized skips the remaining checks.
            errors.add(errorFactory.create(invalidDigits));
            throw new ValidationException(errors);
        }

        // Expects 14 uppercase letters or digits after normalization.
        if (!validateDigits(value.length(), value)) {
            errors.add(errorFactory.create(invalidDigits));
        }

        if (!validateDigitVariations(value)) {
            errors.add(errorFactory.create(AlphanumericError.REPEATED_DIGITS));
        }

        if (!validateVerifyingCode(value)) {
            errors.add(errorFactory.create(AlphanumericError.INVALID_CHECK_DIGITS));
        }

        // Every failed check is reported together in a single exception; returning normally means
        // all checks passed.
        if (!errors.isEmpty()) {
            throw new ValidationException(errors);
        }
    }

    private String normalizeFormat(final String cpf) {
        final String value;
        if (UNFORMATTED_PATTERN.matcher(cpf).matches()) {
            value = cpf;
        } else {
            final Matcher matcher = FORMATTED_PATTERN.matcher(cpf);
            if (matcher.matches()) {
                // Joins the five captured groups and drops the dots, slash and dash:
                // AB.CDE.FGH/IJKL-12 becomes ABCDEFGHIJKL12.
                value = matcher.replaceAll("$1$2$3$4$5");
            } else {
                throw new IllegalArgumentException("Value is not properly formatted.");
            }
        }
        return value;
    }

    private boolean validateDigits(final int length, final String value) {
        return length == 14 && value.matches("[0-9A-Z]*");
    }

    // Reject values made of a single repeated character
    private boolean validateDigitVariations(final String value) {

        // The loop returns true at the first character that differs from the first; with zero or
        // one character it never runs, so false is returned.
        for (int i = 1; i < value.length(); i++) {

            if (value.charAt(i) != value.charAt(0)) {

                return true;
            }
        }

        return false;
    }

    private boolean validateVerifyingCode(final String value) {

        final String valueSubset = LogHelper.dropSuffix(2, 0, value);
        // The last two characters are the check digits that the computed pair must match.
        final String verifyingCode = value.substring(value.length() - 2);
        /*
         * Compute the hand calculated check numbers.
         */
        final CheckDigitCalculator validator = new CheckDigitCalculator(valueSubset);
        // Unlike CpfValidator, this method leaves the calculator's weights as constructed.
        validator.complement = true;
        final Integer[] mappedToZero = {10, 11};
        for (final Integer remainder : mappedToZero) {
            // The calculator's replacement map gets the string "0" for keys 10 and 11.
            validator.replacements.put(remainder, "0");
        }
        validator.modulus = 11;

        final String check1 = validator.calculate();
        // Putting the first check digit at the front of the calculator's digits makes the second
        // calculation include it.
        validator.digits.addFirst(Integer.valueOf(check1));

        final String check2 = validator.calculate();

        // Both check digits must match in order; for example, computed digits 1 and 2 require the
        // value to end in 12.
        return verifyingCode.equals(check1 + check2);
    }

    private void validateFormat(final String value, final ArrayList<Object> errors,
        final ErrorFactory errorFactory) {

        // The format is valid only when the punctuated-pattern match agrees with formatted: with
        // formatted false, AB.CDE.FGH/IJKL-12 is a format error while ABCDEFGHIJKL12 is not.
        final boolean valid = formatted == FORMATTED_PATTERN.matcher(value)
            .matches();

        if (!valid) {

            errors.add(errorFactory.create(AlphanumericError.INVALID_FORMAT));
        }
    }
}

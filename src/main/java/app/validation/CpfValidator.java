/*
 * Validates 11-digit CPF numbers, given either as 123.456.789-09 or as 12345678909. validate
 * checks the format against the formatted flag and normalizes the value to bare digits. It then
 * checks length and digits, rejects a single repeated digit and recomputes the two modulus-11
 * check digits. One ValidationException carries every error found. If the value matches neither
 * form, validation stops at normalization with the errors so far.
 */
package app.validation;

import app.callbacks.LogHelper;
import app.validation.check.CheckDigitCalculator;
import app.validation.check.ErrorFactory;
import app.validation.error.CpfError;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Validator
 */
public final class CpfValidator {

    /**
     * Groups of 3, 3, 3 and 2 digits, separated by two dots and a dash.
     */
    public static final Pattern FORMATTED_PATTERN = Pattern.compile("(\\d{3})[.](\\d{3})[.](\\d{3})-(\\d{2})");

    public static final Pattern UNFORMATTED_PATTERN = Pattern.compile("(\\d{3})(\\d{3})(\\d{3})(\\d{2})");

    /**
     * Both fields are fixed at construction, so one instance applies the same checks on every
     * call.
     */
    public final ErrorFactory errorFactory;

    /**
     * true demands the punctuated form and false the bare one.
     */
    public final boolean formatted;

    public CpfValidator(ErrorFactory errorFactory, boolean formatted) {

        this.errorFactory = errorFactory;
        this.formatted = formatted;
    }

    /**
     * Checks whether provided value is a valid CPF; checks format according to formatted field
     */
    public void validate(String value) {
        final String cpf = value;
        final CpfError invalidDigits = CpfError.INVALID_DIGITS;
        final ErrorFactory errorFactory = this.errorFactory;
        final ArrayList<Object> errors = new ArrayList<>();

        // A format error is recorded and the other checks still run.
        validateFormat(cpf, errors, errorFactory);

        try {

            // Normalization ignores the formatted flag and accepts either form.
            value = normalizeFormat(cpf);
        } catch (IllegalArgumentException e) {

            // A value that cannot be normalized skips the remaining checks.
            errors.add(errorFactory.create(invalidDigits));
            // Anything matching neither pattern ends here with INVALID_DIGITS and any format error
            // already collected.
            throw new ValidationException(errors);
        }

        if (!validateDigits(value.length(), value)) {

            errors.add(errorFactory.create(invalidDigits));
        }

        if (!validateDigitVariations(value)) {

            errors.add(errorFactory.create(CpfError.REPEATED_DIGITS));
        }

        if (!validateVerifyingCode(value)) {

            errors.add(errorFactory.create(CpfError.INVALID_CHECK_DIGITS));
        }

        // Errors from all checks are thrown together; returning normally means the CPF passed.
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

                // Joins the four digit groups: 123.456.789-09 becomes 12345678909.
                value = matcher.replaceAll("$1$2$3$4");
            } else {

                throw new IllegalArgumentException("Value is not properly formatted.");
            }
        }

        return value;
    }

    private boolean validateDigits(final int length, final String value) {

        // Expects exactly 11 characters, all digits.
        return length == 11 && value.matches("[0-9]*");
    }

    // Reject CPFs of repeated digits e.g. 11111111111
    private boolean validateDigitVariations(final String value) {

        // The loop returns true at the first digit that differs from the first; with zero or one
        // character it never runs, so false is returned.
        for (int i = 1; i < value.length(); i++) {

            if (value.charAt(i) != value.charAt(0)) {

                return true;
            }
        }

        return false;
    }

    private boolean validateVerifyingCode(final String value) {

        final String valueSubset = LogHelper.dropSuffix(2, 0, value);
        // The last two digits are the check digits to compare against.
        final String verifyingCode = value.substring(value.length() - 2);
        final CheckDigitCalculator validator = new CheckDigitCalculator(valueSubset);
        final ArrayList<Integer> weights = validator.weights;
        // Replaces whatever weights the calculator started with by the ten values 2 through 11.
        weights.clear();
        for (int weight = 2; weight <= 11; weight++) {
            weights.add(Integer.valueOf(weight));
        }
        validator.complement = true;
        final Integer[] mappedToZero = {10, 11};
        // The calculator's replacement map gets the string "0" for keys 10 and 11.
        for (final Integer remainder : mappedToZero) {
            validator.replacements.put(remainder, "0");
        }
        validator.modulus = 11;

        /*
         * Compute the hand calculated check numbers.
         */
        final String check1 = validator.calculate();
        // The first check digit is placed at the front of the digits, so the second calculation
        // covers it too.
        validator.digits.addFirst(Integer.valueOf(check1));
        final String check2 = validator.calculate();

        // For example, 123.456.789-09 passes only if the two calculations yield 0 and then 9.
        return verifyingCode.equals(check1 + check2);
    }

    private void validateFormat(final String value, final ArrayList<Object> errors,
        final ErrorFactory errorFactory) {

        final boolean valid = formatted == FORMATTED_PATTERN.matcher(value)
            .matches();

        if (!valid) {

            errors.add(errorFactory.create(CpfError.INVALID_FORMAT));
        }
    }
}

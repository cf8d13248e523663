/*
 * Maps the integer password rule to a constant that also carries the string resource id of the
 * message shown when a new password breaks that rule.
 */
package com.cyvavik.umovandroid.type;

import com.cyvavik.gorgulho.R;

public enum PasswordValidation {
    /**
     * This rule carries 0 in place of a message resource id.
     */
    LETTERS_OR_NUMBERS(0, 0),
    LETTERS_ONLY(1, R.string.change_password_must_have_letters_only),
    NUMBERS_ONLY(2, R.string.change_password_must_have_numbers_only);

    public final int identifier;
    public final int validationMessageId;

    PasswordValidation(int identifier, int validationMessageId) {
        this.identifier = identifier;
        this.validationMessageId = validationMessageId;
    }

    /**
     * Unknown numbers, such as 3, fall back to LETTERS_OR_NUMBERS.
     */
    public static PasswordValidation parseByIdentifier(int identifier) {
        for (PasswordValidation t : values()) {
            if (t.getIdentifier() == identifier) {
                return t;
            }
        }
        return LETTERS_OR_NUMBERS;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getValidationMessageId() {
        return validationMessageId;
    }
}

/*
 * Keeps a current and new password pair in static fields shared by every instance, and
 * hasHistorical is true only when both are non-null. It also checks a password against a
 * PasswordValidation rule and returns the rule's localized message when the check fails.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.ValidationResult;
import com.cyvavik.umovandroid.type.PasswordValidation;

public class ChangePasswordHistoricalService extends Service {

    /**
     * Static, so a value set through any instance is seen by all instances and survives after that
     * instance is gone.
     */
    public static String currentPassword;
    public static String newPassword;

    public ChangePasswordHistoricalService(Context context) {
        super(context);
    }

    public String getCurrentPassword() {
        return currentPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setCurrentPassword(String currentPassword) {
        ChangePasswordHistoricalService.currentPassword = currentPassword;
    }

    public void setNewPassword(String newPassword) {
        ChangePasswordHistoricalService.newPassword = newPassword;
    }

    public boolean hasHistorical() {
        return getCurrentPassword() != null && getNewPassword() != null;
    }

    /**
     * NUMBERS_ONLY accepts only digits, and the empty string also passes because the pattern
     * allows zero characters. LETTERS_ONLY uses hasLettersOnly, and any other rule passes. For
     * example, "123" is valid and "12a" fails under NUMBERS_ONLY. The message is looked up only on
     * failure, and null otherwise.
     */
    public ValidationResult validatePassword(PasswordValidation passwordValidation, String passInput) {
        boolean isValid = true;

        switch (passwordValidation) {
            case NUMBERS_ONLY:
                isValid = passInput.matches("^[\\d]*$");
                break;
            case LETTERS_ONLY:
                isValid = hasLettersOnly(passInput);
                break;
            default:
                break;
        }

        ValidationResult validationResult = new ValidationResult(
                isValid,
                !isValid ? getContext().getString(passwordValidation.getValidationMessageId()) : null
        );

        return validationResult;
    }

    /**
     * Needs at least one letter and no other character, so "abc" passes, "ab1" fails, and the
     * empty string fails, unlike NUMBERS_ONLY. Character.isLetter also counts accented and
     * non-Latin letters.
     */
    private boolean hasLettersOnly(String string) {
        boolean hasLetter = false;
        boolean hasNotLetter = false;

        for (int i = 0; i < string.length(); i++) {
            boolean isLetter = Character.isLetter(string.charAt(i));
            hasLetter |= isLetter;
            hasNotLetter |= !isLetter;

        }
        return hasLetter & !hasNotLetter;
    }
}

/*
 * Checks a value against a list of templates and accepts it if any template matches position by
 * position.
 */
package com.cyvavik.umovandroid.util.mask;

import android.text.TextUtils;

import java.util.List;

public class ValuePatternValidator {

    public final List<String> patterns;

    public ValuePatternValidator(List<String> patterns) {
        this.patterns = patterns;
    }

    /**
     * An empty list of patterns returns false.
     */
    public boolean doValidations(String value) {
        for (String mask : this.patterns)
            if (doValidation(value, mask))
                return true;
        return false;
    }

    /**
     * Lengths must be equal; '#' needs a letter, '$' needs a digit, '?' accepts anything, and any
     * other character must match itself. E.g. 'AB-12' matches '##-$$'. An empty value or template
     * fails.
     */
    private boolean doValidation(String value, String mask) {

        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(mask))
            return false;

        char[] valueCharacters = value.toCharArray();
        char[] maskCharacters = mask.toCharArray();

        if (valueCharacters.length != maskCharacters.length)
            return false;

        for (int i = 0; i < valueCharacters.length; i++) {
            char currentMaskCharacter = maskCharacters[i];
            if (currentMaskCharacter == '#') {
                if (!Character.isLetter(valueCharacters[i]))
                    return false;
            } else if (currentMaskCharacter == '$') {
                if (!Character.isDigit(valueCharacters[i]))
                    return false;
            } else if (currentMaskCharacter == '?') {
                // do nothing, DO NOT VALIDATE
            } else if (currentMaskCharacter != valueCharacters[i])
                return false;
        }
        return true;
    }
}

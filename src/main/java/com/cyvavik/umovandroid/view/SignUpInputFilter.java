/*
 * InputFilter that passes all six arguments unchanged to ActivitySignUp's filter lambda and
 * returns its result. Under the InputFilter contract a null result keeps the typed text.
 */
package com.cyvavik.umovandroid.view;

import android.text.InputFilter;
import android.text.Spanned;

public final class SignUpInputFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return ActivitySignUp.lambda$onCreateBusiness$0(source, start, end, dest, dstart, dend);
    }
}

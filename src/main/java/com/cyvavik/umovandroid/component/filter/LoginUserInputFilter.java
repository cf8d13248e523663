/*
 * Limits login user input to the filter's maximum length and to letters, digits, dot, underscore,
 * at sign, plus and hyphen.
 */
package com.cyvavik.umovandroid.component.filter;

import android.text.InputFilter;
import android.text.Spanned;

public class LoginUserInputFilter extends InputFilter.LengthFilter {

	public LoginUserInputFilter(int max) {
		super(max);
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
    	CharSequence dados = super.filter(source, start, end, dest, dstart, dend);
    	
        // Accepts only when the length check allows the whole insertion and the entire source
        // matches; a partial fit returns "", rejecting the insertion instead of truncating it.
        return(dados == null && source.toString().matches("^[a-zA-Z0-9\\._@+\\-]*$") ? null : "");
	}

}

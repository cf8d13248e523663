/*
 * Base outcome holding a validity flag fixed at construction and a replaceable message. Subclass
 * factories pass an empty message for valid results.
 */
package com.cyvavik.umovandroid.lib.expressions.result;

public class Result {

	public final boolean valid;
	public String message;

	public Result ( boolean validity, String errorMessage ) {
		this.valid = validity; 
		this.message = errorMessage;
	}

	public String getMessage () { return message; }
	
	public boolean isValid () { return valid; }
	
	public void setMessage ( String message ) { this.message = message; }
}

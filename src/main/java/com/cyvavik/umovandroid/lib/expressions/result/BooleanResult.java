/*
 * A condition outcome layered on Result. The value defaults to true, and invalid results force it
 * to false.
 */
package com.cyvavik.umovandroid.lib.expressions.result;

public class BooleanResult extends Result {

	public boolean value = true;
	
	public BooleanResult( boolean validity, String errorMessage ) {
		super( validity, errorMessage );
	}
	
	public static BooleanResult createInvalidResult( String reason ) {
		BooleanResult result = new BooleanResult( false, reason );
		result.value = false;
		return result;
	}
	
	public static BooleanResult createValidResult( boolean value ) {
		BooleanResult result = new BooleanResult( true, "" );
		result.value = value;
		return result;
	}

	public void denyResult () {
		// Negation applies only to valid results, so an invalid result stays false after
		// denyResult.
		if( isValid() ) this.value = !this.value;
	}
	
	public boolean isFalse () { return !this.value; }
	public boolean isTrue () { return this.value; }
}

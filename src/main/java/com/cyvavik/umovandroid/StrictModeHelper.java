/*
 * Offers a static enableStrictMode hook whose body is empty, so calling it has no effect.
 */
package com.cyvavik.umovandroid;

public class StrictModeHelper {

	public static void enableStrictMode() {
	}

}

/*
 * Defines the single-letter codes that tell ResultBuilder how to treat a connector's reply. 'Z'
 * skips all checks, and 'H' keeps the raw body after a status check. For every other letter the
 * body is parsed into a Result, which must carry a code and, unless the success treatment is
 * WITHOUT_MESSAGE, a message.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class ReturnType {

	public static final char NO_RETURN 	= 'Z';
	public static final char NUMERIC 	= 'N';
	public static final char ALPHANUMERIC 	= 'A';
	public static final char LOGIC 	= 'B';
	public static final char DATE 	= 'D';
	public static final char HOUR 	= 'T';
	public static final char LIST 	= 'L';
	public static final char IMAGE 	= 'I';
	public static final char HTML 	= 'H';
	public static final char URL 	= 'U';
	public static final char MULTIPLE 	= 'M';
	public static final char XML 	= 'X';
	
	private char value;

	private ReturnType(char value) {
		this.value = value;
	}

	public char getValue() {
		return value;
	}

	/**
	 * Builds fresh instances on every call and scans them in order, so equality checks must use
	 * getValue(). An unlisted letter such as 'Q' gives null.
	 */
	public static ReturnType getByValue(char value) {

		List<ReturnType> call = new ArrayList<ReturnType>();
		call.add(new ReturnType(NO_RETURN));
		call.add(new ReturnType(NUMERIC));
		call.add(new ReturnType(ALPHANUMERIC));
		call.add(new ReturnType(LOGIC));
		call.add(new ReturnType(DATE));
		call.add(new ReturnType(HOUR));
		call.add(new ReturnType(LIST));
		call.add(new ReturnType(IMAGE));
		call.add(new ReturnType(HTML));
		call.add(new ReturnType(URL));
		call.add(new ReturnType(MULTIPLE));
		call.add(new ReturnType(XML));

		for (int i = 0; i < call.size(); i++) {

			ReturnType returnType = call.get(i);
			if (returnType.getValue() == value) {
				return returnType;
			}
		}

		return null;
	}

}

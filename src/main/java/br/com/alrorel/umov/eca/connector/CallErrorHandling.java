/*
 * Maps the integer codes that choose how a malformed or unreachable URI is reported. Code 0 clears
 * the response content and code 1 substitutes the connector's call error message, as
 * ResultBuilder.buildError applies them.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class CallErrorHandling {
	
	public static final int NO_MESSAGE = 0;
	public static final int CALL_ERROR_MESSAGE = 1;
	
	private int value;

	private CallErrorHandling(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Builds fresh instances on each call and returns null for any other code, such as 2.
	 */
	public static CallErrorHandling getByValue(int value) {

		List<CallErrorHandling> call = new ArrayList<CallErrorHandling>();
		call.add(new CallErrorHandling(NO_MESSAGE));
		call.add(new CallErrorHandling(CALL_ERROR_MESSAGE));

		for (int i = 0; i < call.size(); i++) {

			CallErrorHandling callErrorHandling = call.get(i);
			if (callErrorHandling.getValue() == value) {
				return callErrorHandling;
			}
		}

		return null;
	}

}

/*
 * Maps the codes for reporting a timed-out call. Code 0 clears the response content and code 1
 * substitutes the connector's timeout error message; ResultBuilder.buildError applies them after
 * retries end.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class TimeoutHandlingError {
	
	public static final int NO_MESSAGE 			= 0;
	public static final int DEFAULT_MESSAGE 	= 1;

	private int value;

	private TimeoutHandlingError(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes return null, and the instances are new on each call.
	 */
	public static TimeoutHandlingError getByValue(int value) {

		List<TimeoutHandlingError> call = new ArrayList<TimeoutHandlingError>();
		call.add(new TimeoutHandlingError(NO_MESSAGE));
		call.add(new TimeoutHandlingError(DEFAULT_MESSAGE));

		for (int i = 0; i < call.size(); i++) {

			TimeoutHandlingError timeoutHandlingError = call
					.get(i);
			if (timeoutHandlingError.getValue() == value) {
				return timeoutHandlingError;
			}
		}

		return null;
	}

}

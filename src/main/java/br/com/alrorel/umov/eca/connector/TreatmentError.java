/*
 * Lists the four codes for the error message written when a call's result is rejected. They select
 * no message, the connector's default message, the message parsed from the reply, or the default
 * and parsed messages joined by a newline.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class TreatmentError {
	public static final int WITHOUT_MESSAGE	 = 0;
	public static final int WITH_DEFAULT_MESSAGE = 1;
	public static final int WITH_URI_MESSAGE = 2;
	public static final int WITH_DEFAULT_URI_MESSAGE = 3;
	
	private int value;

	private TreatmentError(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns a new instance per call, or null for codes outside 0 to 3.
	 */
	public static TreatmentError getByValue(int value) {
	
		List<TreatmentError> call = new ArrayList<TreatmentError>();
		call.add(new TreatmentError(WITHOUT_MESSAGE));
		call.add(new TreatmentError(WITH_DEFAULT_MESSAGE));
		call.add(new TreatmentError(WITH_URI_MESSAGE));
		call.add(new TreatmentError(WITH_DEFAULT_URI_MESSAGE));
		
		for (int i = 0; i < call.size(); i++) {
			
			TreatmentError error = call.get(i);
			if (error.getValue() == value) {				
				return error;
			}
		}
		
		return null;
	}


}

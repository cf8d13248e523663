/*
 * Lists the codes that choose the message of a successful result: no message, the connector's
 * default success message, or the message parsed from the reply.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class TreatmentSuccess {
	public static final int WITHOUT_MESSAGE = 0;
	public static final int WITH_DEFAULT_MESSAGE = 1;
	public static final int WITH_URI_MESSAGE = 2;

	private int value;

	private TreatmentSuccess(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Parses a digit character, so '2' becomes 2 and maps to WITH_URI_MESSAGE. A non-digit makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public static TreatmentSuccess getByValue(Character character) {
		return TreatmentSuccess.getByValue(Integer.parseInt(character.toString()));
	}

	/**
	 * Builds new instances per call and returns null for unlisted codes.
	 */
	public static TreatmentSuccess getByValue(int value) {

		List<TreatmentSuccess> call = new ArrayList<TreatmentSuccess>();
		call.add(new TreatmentSuccess(WITHOUT_MESSAGE));
		call.add(new TreatmentSuccess(WITH_DEFAULT_MESSAGE));
		call.add(new TreatmentSuccess(WITH_URI_MESSAGE));

		for (int i = 0; i < call.size(); i++) {

			TreatmentSuccess treatmentSuccess = call.get(i);
			if (treatmentSuccess.getValue() == value) {
				return treatmentSuccess;
			}
		}

		return null;
	}

}

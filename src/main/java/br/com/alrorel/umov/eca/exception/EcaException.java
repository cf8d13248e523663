package br.com.alrorel.umov.eca.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the validation messages of one serialization. The serializers share one instance and
 * throw it once a message makes the input unusable.
 */
public class EcaException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final List<String> errorMessages = new ArrayList<String>();

	public EcaException() {
		super();
	}

	/**
	 * Adds every given message, in order.
	 */
	public void addErroMessage(String[] messages) {
		for (int i = 0; i < messages.length; i++) {
			errorMessages.add(messages[i]);
		}
	}

	public List<String> getErrorMessages() {
		return errorMessages;
	}

}

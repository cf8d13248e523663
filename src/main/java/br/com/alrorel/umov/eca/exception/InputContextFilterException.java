package br.com.alrorel.umov.eca.exception;

/**
 * The input context lacks a part the action's connector asks for.
 */
public class InputContextFilterException extends Exception {
	private static final long serialVersionUID = 1L;

	public InputContextFilterException() {
		super();
	}

	public InputContextFilterException(String message) {
		super(message);
	}
}

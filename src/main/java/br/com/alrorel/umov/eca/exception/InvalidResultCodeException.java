package br.com.alrorel.umov.eca.exception;

/**
 * The code of a result is not a number.
 */
public class InvalidResultCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidResultCodeException() {
		super();
	}

	public InvalidResultCodeException(String message) {
		super(message);
	}
}

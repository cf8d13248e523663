package br.com.alrorel.umov.eca.exception;

/**
 * The URI of a connector is empty or malformed.
 */
public class InvalidURIException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidURIException() {
		super();
	}

	public InvalidURIException(String message) {
		super(message);
	}
}

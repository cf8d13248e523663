package br.com.alrorel.umov.eca.exception;

/**
 * The URI of a connector was not found or its call did not succeed.
 */
public class NotFoundURIException extends Exception {
	private static final long serialVersionUID = 1L;

	public NotFoundURIException() {
		super();
	}

	public NotFoundURIException(String message) {
		super(message);
	}
}

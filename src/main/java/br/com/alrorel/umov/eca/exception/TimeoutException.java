package br.com.alrorel.umov.eca.exception;

/**
 * The call of a connector timed out.
 */
public class TimeoutException extends Exception {
	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super();
	}

	public TimeoutException(String message) {
		super(message);
	}
}

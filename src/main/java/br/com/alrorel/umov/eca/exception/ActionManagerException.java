package br.com.alrorel.umov.eca.exception;

/**
 * An action cannot be run, e.g. its connector has no type.
 */
public class ActionManagerException extends Exception {
	private static final long serialVersionUID = 1L;

	public ActionManagerException() {
		super();
	}

	public ActionManagerException(String message) {
		super(message);
	}
}

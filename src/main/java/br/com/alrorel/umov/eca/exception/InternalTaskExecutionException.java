package br.com.alrorel.umov.eca.exception;

/**
 * The task of an internal connector failed.
 */
public class InternalTaskExecutionException extends Exception {
	private static final long serialVersionUID = 1L;

	public InternalTaskExecutionException() {
		super();
	}

	public InternalTaskExecutionException(String message) {
		super(message);
	}
}

package br.com.alrorel.umov.eca.exception;

/**
 * The result XML of a connector cannot be read.
 */
public class MalformedXmlException extends Exception {
	private static final long serialVersionUID = 1L;

	public MalformedXmlException() {
		super();
	}

	public MalformedXmlException(String message) {
		super(message);
	}
}

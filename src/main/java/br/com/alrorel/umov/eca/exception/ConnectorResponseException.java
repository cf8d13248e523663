package br.com.alrorel.umov.eca.exception;

/**
 * The response of a connector does not meet what the connector expects.
 */
public class ConnectorResponseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConnectorResponseException() {
		super();
	}

	public ConnectorResponseException(String message) {
		super(message);
	}
}

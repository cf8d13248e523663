/*
 * Five fixed failure reasons, each pairing a number with a message; both fields are final, so an
 * instance never changes after it is created.
 */
package br.com.alrorel.umov.eca.connector;

/**
 * Why a connector call got no response. Compare with getId(), as ResultBuilder does.
 */
public class ResponseError {

	public static final ResponseError TIMEOUT = new ResponseError(1, "Connector call timed out");
	public static final ResponseError MALFORMED_URI = new ResponseError(2, "Connector URI is malformed");
	public static final ResponseError URI_NOT_FOUND = new ResponseError(3, "Connector URI not found");
	public static final ResponseError INTERNAL_TASK_ERROR = new ResponseError(4, "Internal connector task failed");
	public static final ResponseError NOT_MAPPED = new ResponseError(5, "Unexpected error on connector call");

	private final int id;
	private final String message;

	/**
	 * Private, so these five constants are the only instances and their ids 1 to 5 stay distinct.
	 */
	private ResponseError(int id, String message) {
		this.id = id;
		this.message = message;
	}

	public int getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}
}

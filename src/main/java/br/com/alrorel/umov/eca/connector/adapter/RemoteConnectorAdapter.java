/*
 * Sends the serialized XML input as a form POST to the connector's URI through the HttpClient, and
 * maps transport failures onto ResponseError kinds. The constructor hands the connector to the
 * client, and each process() call sets the timeout before sending.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.http.Form;
import br.com.alrorel.umov.eca.http.HttpClient;

public abstract class RemoteConnectorAdapter extends ConnectorAdapter {

	public final HttpClient httpClient;
	private static final int MILISECONDS = 1000;
	private static final int NOT_FOUND = 404;

	public RemoteConnectorAdapter(Connector connector, HttpClient httpClient) {

		super(connector);
		this.httpClient = httpClient;
		httpClient.setConnector(connector);
	}

	/**
	 * A 404 status becomes NotFoundURIException, so process() reports URI_NOT_FOUND instead of a
	 * response.
	 */
	public void validateResponse(ConnectorResponse connectorResponse) throws NotFoundURIException {
		
		if (connectorResponse.getStatus() == NOT_FOUND) {
					
				throw new NotFoundURIException();
			}
	}

	@Override
	public ConnectorResponse process() {

		ConnectorResponse connectorResponse = new ConnectorResponse();
		// The connector timeout is in seconds, so 30 becomes 30000 ms. A null timeout leaves 0.
		Integer timeout = new Integer(0);
		
		if (this.getTimeout() != null) {
			timeout = new Integer(this.getTimeout() * MILISECONDS);
		}

		try {
			httpClient.setTimeout(timeout);
			connectorResponse = this.httpClient.go(this.getUrl()).doPost(new Form(serializedInput));
			// validateResponse runs before hasResponse(true), so a 404 reply is returned without
			// being marked as a response and carries URI_NOT_FOUND.
			validateResponse(connectorResponse);
			connectorResponse.hasResponse(true);

		} catch (TimeoutException e) {
			connectorResponse.setError(ResponseError.TIMEOUT);
		} catch (InvalidURIException e) {
			connectorResponse.setError(ResponseError.MALFORMED_URI);
		} catch (NotFoundURIException e) {
			connectorResponse.setError(ResponseError.URI_NOT_FOUND);
		}catch (Exception e) {
			connectorResponse.setError(ResponseError.NOT_MAPPED);
			connectorResponse.setContent(e.getMessage());
		}

		return connectorResponse;

	}
}

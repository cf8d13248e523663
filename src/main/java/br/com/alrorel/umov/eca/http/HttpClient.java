package br.com.alrorel.umov.eca.http;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.NotFoundURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;

/**
 * The HTTP side of a remote connector, given by the platform. Calls chain:
 * go(uri).doPost(form).
 */
public interface HttpClient {

	HttpClient accepting(String value);

	ConnectorResponse doPost(Form param) throws TimeoutException, NotFoundURIException;

	HttpClient go(String uri) throws InvalidURIException;

	void setTimeout(Integer millis);

	void setConnector(Connector connector);

	Connector getConnector();
}

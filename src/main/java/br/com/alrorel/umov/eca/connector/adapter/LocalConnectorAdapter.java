/*
 * Runs a connector through a LocalTask and translates the task's failures into ResponseError
 * kinds. Before each execution the task receives the connector, the serialized XML and the input
 * context, and a returned response is marked present. logIn and logOut do nothing here.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.connector.task.LocalTask;
import br.com.alrorel.umov.eca.exception.ApplicationNotFoundException;
import br.com.alrorel.umov.eca.exception.InvalidURIException;
import br.com.alrorel.umov.eca.exception.TimeoutException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

public abstract class LocalConnectorAdapter extends ConnectorAdapter {

	public final LocalTask localTask;

	public LocalConnectorAdapter(Connector connector, LocalTask localTask) {
		super(connector);
		this.localTask = localTask;
	}

	private void bindLocalTask() {
		localTask.setConnector(connector);
		localTask.setContext(serializedInput);
		localTask.setInputContext(inputContext);
	}

	@Override
	public void logIn(InputContext inputContext) {}
	@Override
	public void logOut(Result result) {}

	@Override
	public ConnectorResponse process() {

		ConnectorResponse connectorResponse = new ConnectorResponse();

		try {

			this.bindLocalTask();

			connectorResponse = localTask.execute();
			connectorResponse.hasResponse(true);

		} catch (InvalidURIException e) {
			connectorResponse.setError(ResponseError.MALFORMED_URI);

		} catch (ApplicationNotFoundException e) {
			connectorResponse.setError(ResponseError.URI_NOT_FOUND);

		} catch (TimeoutException e) {
			connectorResponse.setError(ResponseError.TIMEOUT);

		} catch (Exception e) {
			connectorResponse.setError(ResponseError.NOT_MAPPED);
			connectorResponse.setContent(e.getMessage());
		}

		return connectorResponse;
	}
}

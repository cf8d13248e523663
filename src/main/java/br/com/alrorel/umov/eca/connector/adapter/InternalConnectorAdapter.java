/*
 * Runs a connector through an in-process InternalTask instead of a network call. Before each
 * execution, process binds the task to the connector, the serialized XML and the input context. A
 * task failure becomes INTERNAL_TASK_ERROR with its message, which buildError keeps as the result
 * message. Any other exception becomes NOT_MAPPED, and buildError replaces that content with a
 * generic text.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.task.InternalTask;
import br.com.alrorel.umov.eca.exception.InternalTaskExecutionException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

public abstract class InternalConnectorAdapter extends ConnectorAdapter {

	public final InternalTask internalTask;

	public InternalConnectorAdapter(Connector connector, InternalTask internalTask) {
		super(connector);
		this.internalTask = internalTask;
	}

	private void bindInternalTask() {
		internalTask.setConnector(connector);
		internalTask.setContext(serializedInput);
		internalTask.setInputContext(inputContext);
	}

	@Override
	public ConnectorResponse process() {
		ConnectorResponse connectorResponse = new ConnectorResponse();

		try {
			this.bindInternalTask();
			connectorResponse = internalTask.execute();
			connectorResponse.hasResponse(true);

		} catch (InternalTaskExecutionException e) {
			connectorResponse.setError(ResponseError.INTERNAL_TASK_ERROR);
			connectorResponse.setContent(e.getMessage());
		} catch (Exception e) {
			connectorResponse.setError(ResponseError.NOT_MAPPED);
			connectorResponse.setContent(e.getMessage());
		}

		return connectorResponse;
	}
}

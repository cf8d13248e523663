package br.com.alrorel.umov.eca.connector.task;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.exception.InternalTaskExecutionException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

/**
 * The work of an internal connector, run inside the platform. InternalConnectorAdapter binds the
 * connector, the serialized context and the input before execute.
 */
public abstract class InternalTask {

	protected Connector connector;
	protected String context;
	protected InputContext inputContext;

	public abstract ConnectorResponse execute() throws InternalTaskExecutionException;

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setInputContext(InputContext inputContext) {
		this.inputContext = inputContext;
	}
}

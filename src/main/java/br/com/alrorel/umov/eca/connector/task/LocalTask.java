package br.com.alrorel.umov.eca.connector.task;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.http.ConnectorResponse;

/**
 * The work of a local connector: an application on the device, called with the serialized input
 * context. LocalConnectorAdapter binds the connector, the context and the input before execute.
 */
public abstract class LocalTask {

	protected Connector connector;
	protected String context;
	protected InputContext inputContext;

	public abstract ConnectorResponse execute() throws Exception;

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

package br.com.alrorel.umov.eca.action;

import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

/**
 * One connector call of an action: runs the adapter on the action's filtered input context, at
 * once or on another thread (see ActionManager).
 */
public class ActionCommand {

	private final ConnectorAdapter connectorAdapter;
	private final InputContext inputContext;

	public ActionCommand(ConnectorAdapter connectorAdapter, InputContext inputContext) {
		this.connectorAdapter = connectorAdapter;
		this.inputContext = inputContext;
	}

	public void execute() {
		connectorAdapter.run(inputContext);
	}
}

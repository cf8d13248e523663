package com.cyvavik.umovandroid.eca.business;

import android.content.Context;

import br.com.alrorel.umov.eca.action.ActionManager;
import br.com.alrorel.umov.eca.connector.Action;
import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.adapter.ConnectorAdapter;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;

import java.util.List;

/**
 * Implementation of action manager for connectors that use remote communication
 * like HTTP or HTTPS.
 * 
 */
public class RemoteConnectorsActionManagerImpl extends ActionManager {

	public final Context context;
	public final String encoding;

	/**
	 * Constructor of the RemoteConnectorsActionManagerImpl object.
	 * 
	 * @param inputContext
	 *            the Current inputContext
	 * @param connectors
	 *            the Current connectors
	 * @param context
	 *            the Current context
	 * @param encoding
	 *            the Current encoding
	 */
	public RemoteConnectorsActionManagerImpl(InputContext inputContext,
			List<Action> connectors, Context context, String encoding) {
		super(inputContext, connectors);
		this.context = context;
		this.encoding = encoding;
	}

	/**
	 * Always throws. Local connectors are not handled here.
	 */
	@Override
	public  ConnectorAdapter getLocalConnector(Connector aConnector) {
		throw new UnsupportedOperationException(
				"Local connectors not supported by this class, please use ActionManagerImpl.");
	}

	@Override
	public ConnectorAdapter getRemoteConnector(Connector connector) {
		// A new client per connector keeps the URL, timeout and connector state from being shared
		// between connectors.
		HttpClientImpl httpClient = new HttpClientImpl(this.context, this.encoding);
		// Logging is always disabled for adapters built here.
		return new RemoteConnectorAdapterImpl(connector, httpClient, this.context, false);
	}

	@Override
	public ConnectorAdapter getInternalConnector(Connector connector) {
		return null;
	}
	

}

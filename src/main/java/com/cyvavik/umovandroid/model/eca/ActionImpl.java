package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Action;

import java.io.Serializable;

/**
 * An action as the ACTION table keeps it: the engine's action plus the ids of its event and of its
 * connector, which EcaManager resolves into the connector before the run.
 */
public class ActionImpl extends Action implements Serializable {

	private static final long serialVersionUID = 1L;

	private long eventId;
	private long connectorId;

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public long getConnectorId() {
		return connectorId;
	}

	public void setConnectorId(long connectorId) {
		this.connectorId = connectorId;
	}
}

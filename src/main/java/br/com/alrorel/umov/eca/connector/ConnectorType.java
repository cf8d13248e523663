/*
 * Holds the integer codes 0, 1 and 2 for three connector kinds and looks an instance up by its
 * code.
 */
package br.com.alrorel.umov.eca.connector;

import java.util.ArrayList;
import java.util.List;

public class ConnectorType {

	public static final int INTERNAL_CONNECTOR	= 0;
	public static final int REMOTE_CONNECTOR	= 1;
	public static final int LOCAL_CONNECTOR 	= 2;
	
	private int value;

	private ConnectorType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Each call creates new instances, so callers must compare getValue() rather than references.
	 * An unknown code such as 3 yields null.
	 */
	public static ConnectorType getByValue(int value) {

		List<ConnectorType> call = new ArrayList<ConnectorType>();
		call.add(new ConnectorType(INTERNAL_CONNECTOR));
		call.add(new ConnectorType(REMOTE_CONNECTOR));
		call.add(new ConnectorType(LOCAL_CONNECTOR));

		for (int i = 0; i < call.size(); i++) {

			ConnectorType connectorType = call.get(i);
			if (connectorType.getValue() == value) {
				return connectorType;
			}
		}

		return null;
	}

}

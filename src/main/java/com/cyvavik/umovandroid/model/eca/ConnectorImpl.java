package com.cyvavik.umovandroid.model.eca;

import br.com.alrorel.umov.eca.connector.Connector;

import java.io.Serializable;

/**
 * A connector as the CONNECTOR table keeps it: the connector engine's settings plus what only the
 * app uses (description, installation URL, encoding of the received data).
 */
public class ConnectorImpl extends Connector implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String installationUrl;
	private String dataReceivedEncoding;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstallationUrl() {
		return installationUrl;
	}

	public void setInstallationUrl(String installationUrl) {
		this.installationUrl = installationUrl;
	}

	public String getDataReceivedEncoding() {
		return dataReceivedEncoding;
	}

	public void setDataReceivedEncoding(String dataReceivedEncoding) {
		this.dataReceivedEncoding = dataReceivedEncoding;
	}
}

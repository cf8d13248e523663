package com.cyvavik.umovandroid.model;

public class GeneralStatusMessageAndDataFromMultimediaExternalConnectorService extends GeneralStatusMessageAndData{

	/**
	 * Indica se o device deve realizar de imediato o Logoff
	 */
	public boolean mustDoLogoff; 
	
	/**
	 * Calls the superclass no-arg constructor implicitly: ok and mustDoLogoff are false, and
	 * message and data are empty.
	 */
	public GeneralStatusMessageAndDataFromMultimediaExternalConnectorService(){}
	
	public GeneralStatusMessageAndDataFromMultimediaExternalConnectorService(boolean ok, String message) {
		super(ok, message);
	}

	/**
	 * Indica se o device deve realizar de imediato o Logoff
	 */
	public boolean isMustDoLogoff() {
		return mustDoLogoff;
	}

	/**
	 * Indica se o device deve realizar de imediato o Logoff
	 */
	public void setMustDoLogoff(boolean mustDoLogoff) {
		this.mustDoLogoff = mustDoLogoff;
	}
}

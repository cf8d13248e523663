package com.cyvavik.umovandroid.model;

public class DeviceChangedStatus {

	public static enum Status {		
		OK, // Tudo certo, segue o fluxo normal do logon
		DEVICE_CHANGED_DETECTED, // Foi detectado um device changed
		DEPRECATED_DEVICE, // Este dispositivo não pode mais ser usado
		OUT_OF_WORKING_JOURNEY, // Temporariamente fora da jornada		
		SCHEDULED_ABSENCE // Ausência agendada, como férias		
	}
	/**
	 * Defaults to OK with an empty message, so an instance that was never set lets the logon
	 * continue.
	 */
	public Status status = Status.OK;
	
	/**
	 * Mensagem informativa que pode ser apresentada para o usuario final
	 */
	public String message = "";

	public String getMessage() {
		return message;
	}

	public Status getStatus() {
		return status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(Status status) {
		this.status = status;
	}	
}

/*
 * Carries the outcome of a sync run back to its caller: an ok flag, a message, two error flags, a
 * package count and a device-change status object. Instances are plain mutable holders filled
 * through setters, and the boolean constructor presets only the ok flag.
 */
package com.cyvavik.umovandroid.model;

public class SyncResult {
	/**
	 * Starts as an empty string, so getMessage returns non-null text until a caller stores null.
	 */
	private String message = "";

	private boolean statusOk;

	private boolean invalidLoginFromInsideApplication;

	private boolean extractionError;

	private int packagesCount;
	
	/**
	 * Created with the result and final, so callers change its contents through the returned
	 * reference and cannot replace it.
	 */
	private final DeviceChangedStatus deviceChangedStatus = new DeviceChangedStatus(); 	
	
	public SyncResult() {
		super();
	}

	public SyncResult(boolean statusOk) {
		super();
		this.statusOk = statusOk;
	}

	public DeviceChangedStatus getDeviceChangedStatus() {
		return deviceChangedStatus;
	}

	public String getMessage() {
		return message;
	}

	public int getPackagesCount() {
		return packagesCount;
	}

	public boolean isExtractionError() {
		return extractionError;
	}
	
	public boolean isInvalidLoginFromInsideApplication() {
		return invalidLoginFromInsideApplication;
	}

	public boolean isStatusOk() {
		return statusOk;
	}

	public void setExtractionError(boolean extractionError) {
		this.extractionError = extractionError;
	}

	public void setInvalidLoginFromInsideApplication(boolean invalidLoginFromInsideApplication) {
		this.invalidLoginFromInsideApplication = invalidLoginFromInsideApplication;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMustShowUnknowServerErrorMessage(boolean mustShowUnknowServerErrorMessage) {
	}

	public void setPackagesCount(int packagesCount) {
		this.packagesCount = packagesCount;
	}

	public void setStatusOk(boolean statusOk) {
		this.statusOk = statusOk;
	}
}

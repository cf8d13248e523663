/*
 * Plain record of a device snapshot tied to an activity history entry. It holds the device and SIM
 * identifiers, battery and signal levels as text, platform and hardware details, radio flags, a
 * Play Services status text and a sync counter. Each field is public and has a matching getter and
 * setter with no checks, so any value, null strings included, is stored as given.
 */
package com.cyvavik.umovandroid.model;

public class InfoHistorical {

	/**
	 * Record id, 0 until setId stores one; nothing in this class assigns it.
	 */
	public long id;
	public int moment;
	/**
	 * Id of the activity history entry this snapshot belongs to, left at 0 when never set.
	 */
	public long activityHistoricalId;
	/**
	 * Date and time kept as text in whatever format the caller supplies; no parsing happens here.
	 */
	public String dateAndTime;
	public String deviceId;
	public String iccid;
	public String imsi;
	public String phoneNumber;
	/**
	 * Battery and signal levels are strings rather than numbers, so any conversion is up to the
	 * code that fills or reads them.
	 */
	public String batteryLevel;
	public String signalLevel;
	/**
	 * Platform version and API level are text as well.
	 */
	public String platformVersion;
	public String platformAPILevel;
	public String deviceSerialNumber;
	public String deviceModel;
	public String deviceManufacturer;
	/**
	 * The radio flags default to false, so an unset record reads as GPS and network both off.
	 */
	public boolean gpsEnabled;
	public boolean networkEnabled;
	public String statusGooglePlayServices;
	/**
	 * Counter stored as given; this class neither increments nor checks it.
	 */
	public long syncCounter;

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public String getDateAndTime() {
		return dateAndTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getIccid() {
		return iccid;
	}

	public long getId() {
		return id;
	}

	public String getImsi() {
		return imsi;
	}

	public int getMoment() {
		return moment;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}
	
	public String getPlatformAPILevel() {
		return platformAPILevel;
	}
	
	public String getDeviceSerialNumber() {
		return deviceSerialNumber;
	}
	
	public String getDeviceModel() {
		return deviceModel;
	}
	
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}
	
	public boolean isGpsEnabled() {
		return gpsEnabled;
	}
	
	public boolean isNetworkEnabled() {
		return networkEnabled;
	}
	
	public String getSignalLevel() {
		return signalLevel;
	}

	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}

	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}
	
	public String getStatusGooglePlayServices() {
		return statusGooglePlayServices;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public void setBatteryLevel(String batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setMoment(int moment) {
		this.moment = moment;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}
	
	public void setPlatformAPILevel(String platformAPILevel) {
		this.platformAPILevel = platformAPILevel;
	}
	
	public void setDeviceSerialNumber(String deviceSerialNumber) {
		this.deviceSerialNumber = deviceSerialNumber;
	}
	
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	
	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}
	
	public void setGpsEnabled(boolean gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}
	
	public void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}
	
	public void setSignalLevel(String signalLevel) {
		this.signalLevel = signalLevel;
	}
	
	public void setStatusGooglePlayServices(String statusGooglePlayServices) {
		this.statusGooglePlayServices = statusGooglePlayServices;
	}
	
	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}	
}

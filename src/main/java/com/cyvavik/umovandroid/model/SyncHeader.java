/*
 * Collects values for a synchronization request and turns some of them into a URL query string
 * through toUrlParametersString. Setters fill the public fields. The builder reads only
 * dateAndTime, stat, verbas, syncCounter, dataCompressionEnable, partnerId and compilationName;
 * deviceId, ssoToken, pushDeviceAlias, batteryLevel, mustValidateDeviceId, syncMustSendData and
 * fromForegroundSync are carried for callers and never enter that string.
 */
package com.cyvavik.umovandroid.model;

public class SyncHeader {

	/**
	 * Starts empty, so an unset date yields an empty dth parameter instead of the text null.
	 */
	public String dateAndTime = "";
	public int stat;
	public long verbas;
	public long syncCounter;
	public boolean dataCompressionEnable;
	public boolean mustValidateDeviceId;
	public boolean syncMustSendData;
	public String deviceId = "";
	public String ssoToken;
	public String pushDeviceAlias;
	public Long partnerId;
	public String compilationName;
	public int batteryLevel;
	/**
	 * Was called from a foreground synchronization action
	 */
	public boolean fromForegroundSync;

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public String getCompilationName() {
		return compilationName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean getMustValidateDeviceId() {
		return mustValidateDeviceId;
	}

	public Long getPartnerId() {
		return partnerId;
	}

	public String getPushDeviceAlias() {
		return pushDeviceAlias;
	}

	public String getSsoToken() {
		return ssoToken;
	}

	public int getStat() {
		return stat;
	}

	public boolean isFromForegroundSync() {
		return fromForegroundSync;
	}

	public boolean isSyncMustSendData() {
		return syncMustSendData;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}

	public void setCompilationName(String compilationName) {
		this.compilationName = compilationName;
	}

	public void setDataCompressionEnable(boolean dataCompressionEnable) {
		this.dataCompressionEnable = dataCompressionEnable;
	}

	public void setDateAndTime(String dateAndTime) {
		this.dateAndTime = dateAndTime;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setFromForegroundSync(boolean fromForegroundSync) {
		this.fromForegroundSync = fromForegroundSync;
	}

	public void setLogin(String login) {
	}

	public void setMustValidateDeviceId(boolean mustValidateDeviceId) {
		this.mustValidateDeviceId = mustValidateDeviceId;
	}

	public void setPartnerId(Long id) {
		this.partnerId = id;
	}

	public void setPassword(String senha) {
	}

	public void setPushDeviceAlias(String pushDeviceAlias) {
		this.pushDeviceAlias = pushDeviceAlias;
	}

	public void setSsoToken(String value) {
		this.ssoToken = value;
	}

	public void setStat(int value) {
		this.stat = value;
	}

	public void setSyncCounter(long value) {
		this.syncCounter = value;
	}

	public void setSyncMustSendData(boolean b) {
		this.syncMustSendData = b;
	}

	public void setVerbas(long value) {
		this.verbas = value;
	}

	/**
	 * Returns parameters joined by ampersands, with no leading question mark, so the caller
	 * supplies the separator. Example: stat 0, verbas 12, syncCounter 3, compression on, partnerId
	 * null, compilationName null and forSyncCompaction false give the fixed prefix followed by
	 * dth=, then
	 * &stat=0&verbas=12&sinccounter=3&app=mob&platform=android&compacta=S&partner=0&compilacao=,
	 * and finally the fixed default name.
	 */
	public String toUrlParametersString(boolean forSyncCompaction) {
		final StringBuilder builder = new StringBuilder();
		{
			// A fixed literal prefix that no field of this class changes.
			builder.append("pdvcod=-1&ver=10.45&verdic=80");
			builder.append("&dth=").append(dateAndTime);
			builder.append("&stat=").append(stat);
			builder.append("&verbas=").append(verbas);
			builder.append("&sinccounter=").append(syncCounter);
			builder.append("&app=mob");
			builder.append("&platform=android");
			// A compaction request always sends N and ignores dataCompressionEnable; otherwise the
			// flag gives S or N.
			if (forSyncCompaction)
				builder.append("&compacta=N");
			else
				builder.append("&compacta=").append(dataCompressionEnable ? "S" : "N");
			// A null partnerId is sent as 0, and a null compilationName is replaced by a fixed
			// default.
			builder.append("&partner=").append(getPartnerId() != null ? String.valueOf(getPartnerId()) : "0");
			builder.append("&compilacao=").append(getCompilationName() != null ? getCompilationName() : "umovme");
		}
		return builder.toString();
	}
}

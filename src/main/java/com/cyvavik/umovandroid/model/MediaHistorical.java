/*
 * Record of one media file: its path, the task, activity and activity historical ids it belongs
 * to, its media type and number, and counters for bytes sent, last package sent, image errors and
 * sync. Each value is a plain field with a getter and a setter. No method derives one value from
 * another, so any consistency between the counters is left to callers. The record's id comes from
 * BaseEntity.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.io.Serializable;

public class MediaHistorical extends BaseEntity implements Serializable, AutoIncrementIndex {

	public long taskId = 0;
	public String fileNameWithPath;
	public long activityHistoricalId;
	public long activityId;
	public int mediaType = 0;
	/**
	 * Starts false; only setCompleted changes it.
	 */
	public boolean completed = false;
	public int lastPackageSent = 0;
	public boolean mediaByMediaField = false;
	/**
	 * Starts as an empty string rather than null, unlike fileNameWithPath.
	 */
	public String identifier = "";
	/**
	 * Kept by reference: setOldPhoto stores the caller's array and getOldPhoto returns it
	 * unchanged, so edits to that array show in this record.
	 */
	public byte[] oldPhoto;
	public int bytesSent;
	public int mediaNumber;
	public int noImageErrorCounter;
	public long syncCounter;
	
	public long getActivityHistoricalId() {
		return activityHistoricalId;
	}
	
	public long getActivityId() {
		return activityId;
	}
	
	public int getBytesSent() {
		return bytesSent;
	}

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}

	public String getIdentifier() {
		return identifier;
	}
	
	public int getLastPackageSent() {
		return lastPackageSent;
	}

	public int getMediaNumber() {
		return mediaNumber;
	}
	
	public int getMediaType() {
		return mediaType;
	}

	public int getNoImageErrorCounter() {
		return noImageErrorCounter;
	}
	
	public byte[] getOldPhoto() {
		return oldPhoto;
	}

	public long getSyncCounter() {
		return syncCounter;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isMediaByMediaField() {
		return mediaByMediaField;
	}
	
	public void setActivityHistoricalId(long activityHistoricalId) {
		this.activityHistoricalId = activityHistoricalId;
	}
	
	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}
	
	public void setBytesSent(int bytesSent) {
		this.bytesSent = bytesSent;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public void setFileNameWithPath(String fileNameWithPath) {
		this.fileNameWithPath = fileNameWithPath;
	}
	
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public void setLastPackageSent(int lastPackageSent) {
		this.lastPackageSent = lastPackageSent;
	}
	
	public void setMediaByMediaField(boolean mediaByMediaField) {
		this.mediaByMediaField = mediaByMediaField;
	}

	public void setMediaNumber(int mediaNumber) {
		this.mediaNumber = mediaNumber;
	}
	
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setNoImageErrorCounter(int noImageErrorCounter) {
		this.noImageErrorCounter = noImageErrorCounter;
	}
	
	public void setOldPhoto(byte[] oldPhoto) {
		this.oldPhoto = oldPhoto;
	}
	
	public void setSyncCounter(long syncCounter) {
		this.syncCounter = syncCounter;
	}
	
	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	@Override
	public String toString() {
		// Shows only mediaNumber, so two records with the same number print alike; a record never
		// given a number prints 0.
		return String.valueOf(getMediaNumber());
	}
}

/*
 * Describes one selectable option: its description and details text, an image resource id, the
 * LinkedAction to run, and a flag telling whether that action runs on the current thread.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

public class SimpleOptionModel {
	public String description;
	public String details;
	public int resourceImageId;
	public LinkedAction action;
	public boolean executeActionOnCurrentThread;

	public LinkedAction getAction() {
		return action;
	}

	public String getDescription() {
		return description;
	}

	public String getDetails() {
		return details;
	}

	public int getResourceImageId() {
		return resourceImageId;
	}

	/**
	 * Both URL getters return null whatever the state, so callers get no icon URL from this class
	 * and must handle null.
	 */
	public String getUrlDefaultIconDownload() {
		return null;
	}

	public String getUrlIconDownload() {
		return null;
	}

	public boolean isExecuteActionOnCurrentThread() {
		return executeActionOnCurrentThread;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setExecuteActionOnCurrentThread(boolean executeActionOnCurrentThread) {
		this.executeActionOnCurrentThread = executeActionOnCurrentThread;
	}

	public void setResourceImageId(int id) {
		this.resourceImageId = id;
	}
}

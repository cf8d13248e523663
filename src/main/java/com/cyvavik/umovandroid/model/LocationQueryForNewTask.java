/*
 * Holds the description text and search mode of a location search, and answers the Listable icon
 * questions with fixed values: no download URL, no per-record icon and the task drawable.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.gorgulho.R;

public class LocationQueryForNewTask implements Listable {

	public String localDescription = "";
	/**
	 * Stays null until setSearchMode is called.
	 */
	public LocationSearchMode searchMode;
	
	public String getLocalDescription() {
		return localDescription;
	}

	public LocationSearchMode getSearchMode() {
		return searchMode;
	}

	public void setLocalDescription(String localDescription) {
		this.localDescription = localDescription;
	}

	public void setSearchMode(LocationSearchMode searchMode) {
		this.searchMode = searchMode;
	}

	@Override
	public String getUrlIconDownloadForAlertDialogList() {
		return null;
	}

	@Override
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return false;
	}

	@Override
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		return false;
	}

	@Override
	public int getDrawableResourceId() {
		return R.drawable.icon_task;
	}
}

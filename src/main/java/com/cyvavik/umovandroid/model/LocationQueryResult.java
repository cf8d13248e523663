/*
 * One location returned by a search, carrying its id, description, address, details, observation,
 * optional start and end dates and a list of TaskField filters. As a Listable it offers no
 * download URL and asks for the task drawable by resource id. toString turns each '#' in the
 * description into a line break, so one stored string displays as several lines.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.gorgulho.R;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LocationQueryResult implements Serializable, Listable {

	/**
	 * Must be set before toString is called, since toString dereferences it.
	 */
	public String description;
	public long locationId = 0;
	public Date startDate = null;
	public Date endDate = null;
	public String observation;
	public String locationAddress;
	public String locationDetails;
	
	/**
	 * Null until setFilters is called, so readers must allow for a missing list.
	 */
	public List<TaskField> filters = null;

	public String getDescription() {
		return description;
	}

	public Date getEndDate() {
		return endDate;
	}

	public List<TaskField> getFilters() {
		return filters;
	}
	
	public String getLocationAddress() {
		return locationAddress;
	}
	
	public String getLocationDetails() {
		return locationDetails;
	}
	
	public long getLocationId() {
		return locationId;
	}

	public String getObservation() {
		return observation;
	}

	public Date getStartDate() {
		return startDate;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setFilters(List<TaskField> filters) {
		this.filters = filters;
	}

	public void setLocationAddress(String locationAddress) {
		this.locationAddress = locationAddress;
	}
	
	public void setLocationDetails(String locationDetails) {
		this.locationDetails = locationDetails;
	}
	
	public void setLocationId(long locationId) {
		this.locationId = locationId;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public String getUrlIconDownloadForAlertDialogList() {
		return null;
	}

	@Override
	public boolean mustReturnIconThroughGetDrawableResourceId() {
		return true;
	}

	@Override
	public boolean mustLoadIconByRecordOnAlertDialogList() {
		return false;
	}
	
	@Override
	public int getDrawableResourceId() {
		return R.drawable.icon_task;
	}
	
	@Override
	public String toString() {
		// Example: a description of Depot#North gate prints as Depot and North gate on two lines.
		return this.getDescription().replace('#', '\n');
	}
}

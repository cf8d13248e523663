package com.cyvavik.umovandroid.model.webrouter;

/**
 * A task sent to the web router as a stop: its place, time window and position in the route.
 * Gson writes the field names as they are.
 */
public class WebRouterSchedule {

	private long id;
	private int priority;
	private String startDateAndTime;
	private String endDateAndTime;
	private WebRouterServiceLocal servicelocal;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getStartDateAndTime() {
		return startDateAndTime;
	}

	public void setStartDateAndTime(String startDateAndTime) {
		this.startDateAndTime = startDateAndTime;
	}

	public String getEndDateAndTime() {
		return endDateAndTime;
	}

	public void setEndDateAndTime(String endDateAndTime) {
		this.endDateAndTime = endDateAndTime;
	}

	public WebRouterServiceLocal getServicelocal() {
		return servicelocal;
	}

	public void setServicelocal(WebRouterServiceLocal servicelocal) {
		this.servicelocal = servicelocal;
	}

}

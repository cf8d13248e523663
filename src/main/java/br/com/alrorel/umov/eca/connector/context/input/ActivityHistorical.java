/*
 * Plain mutable record of one activity execution: each getter returns what its setter last stored,
 * and every field reads null until set. The activity and its items are held as object references,
 * while the schedule is held only by its id.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;

/**
 * One execution of an activity, with its answered fields. Times are yyyy-mm-dd hh:mm:ss.
 */
public class ActivityHistorical {
	private Long id;
	private Character dataSource;
	private Activity activity;
	/**
	 * Kept as text; the format stated above is neither parsed nor checked, so any string is
	 * stored.
	 */
	private String startTimeOnSystem;
	private String finishTimeOnSystem;
	private List<ActivityHistoryItem> activityHistoryItems;
	private Long scheduleId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Character getDataSource() {
		return dataSource;
	}

	public void setDataSource(Character dataSource) {
		this.dataSource = dataSource;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public String getStartTimeOnSystem() {
		return startTimeOnSystem;
	}

	public void setStartTimeOnSystem(String startTimeOnSystem) {
		this.startTimeOnSystem = startTimeOnSystem;
	}

	public String getFinishTimeOnSystem() {
		return finishTimeOnSystem;
	}

	public void setFinishTimeOnSystem(String finishTimeOnSystem) {
		this.finishTimeOnSystem = finishTimeOnSystem;
	}

	public List<ActivityHistoryItem> getActivityHistoryItems() {
		return activityHistoryItems;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through
	 * getActivityHistoryItems.
	 */
	public void setActivityHistoryItems(List<ActivityHistoryItem> activityHistoryItems) {
		this.activityHistoryItems = activityHistoryItems;
	}

	public Long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(Long scheduleId) {
		this.scheduleId = scheduleId;
	}
}

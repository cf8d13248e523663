/*
 * One entry of a menu, with a description, a Bitmap icon, a LinkedAction, an ActivityTask and
 * flags for a divider and for showing the pending message count. getActivityType and isMenuHeader
 * return fixed null and false here. Since neither method is final, a subclass can override them.
 */
package com.cyvavik.umovandroid.model;

import android.graphics.Bitmap;

import com.cyvavik.umovandroid.action.LinkedAction;

public class MenuItem extends BaseEntity {

	public String description;
	public Bitmap icon;
	public LinkedAction action;
	public ActivityTask activityTask;
	public boolean showCountMessagesPending;
	public boolean divider;
	
	public LinkedAction getAction() {
		return action;
	}

	public ActivityTask getActivityTask() {
		return activityTask;
	}

	/**
	 * Returns null regardless of activityTask.
	 */
	public ActivityType getActivityType() {
		return null;
	}

	public String getDescription() {
		return description;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public boolean isDivider() {
		return divider;
	}

	public boolean isMenuHeader() {
		// Always false for this class; only an override can report a header.
		return false;
	}

	public boolean isShowCountMessagesPending() {
		return showCountMessagesPending;
	}

	public void setAction(LinkedAction action) {
		this.action = action;
	}

	public void setActivityTask(ActivityTask activityTask) {
		this.activityTask = activityTask;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setShowCountMessagesPending(boolean showCountMessagesPending) {
		this.showCountMessagesPending = showCountMessagesPending;
	}
}

package com.cyvavik.umovandroid.model.eca;

import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;

/**
 * What the app knows when an event fires: the agent, the current task, its location and activity
 * task, the theme and the system parameters. InputContextManager binds from it the parts each
 * connector asks for.
 */
public class EcaContext {

	private Agent agent;
	private Task task;
	private Location location;
	private ActivityTask activityTask;
	private CustomTheme customTheme;
	private SystemParameters systemParameters;

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public ActivityTask getActivityTask() {
		return activityTask;
	}

	public void setActivityTask(ActivityTask activityTask) {
		this.activityTask = activityTask;
	}

	public CustomTheme getCustomTheme() {
		return customTheme;
	}

	public void setCustomTheme(CustomTheme customTheme) {
		this.customTheme = customTheme;
	}

	public SystemParameters getSystemParameters() {
		return systemParameters;
	}

	public void setSystemParameters(SystemParameters systemParameters) {
		this.systemParameters = systemParameters;
	}
}

/*
 * Plain holder for the JSON payload: the router settings, the agents, the stops as schedules and
 * the updateschedules flag. Each setter stores the given reference as is, with no checks. Any
 * field that is never set stays null, or false for the flag.
 */
package com.cyvavik.umovandroid.model.webrouter;

import java.util.List;

/**
 * The payload sent to the web router screen as JSON: settings, agents and the stops to route.
 */
public class WebRouter {

	private WebRouterSettings settings;
	private List<WebRouterAgent> agents;
	private List<WebRouterSchedule> schedules;
	private boolean updateschedules;

	public WebRouterSettings getSettings() {
		return settings;
	}

	public void setSettings(WebRouterSettings settings) {
		this.settings = settings;
	}

	public List<WebRouterAgent> getAgents() {
		return agents;
	}

	public void setAgents(List<WebRouterAgent> agents) {
		this.agents = agents;
	}

	public List<WebRouterSchedule> getSchedules() {
		return schedules;
	}

	public void setSchedules(List<WebRouterSchedule> schedules) {
		this.schedules = schedules;
	}

	public boolean isUpdateschedules() {
		return updateschedules;
	}

	public void setUpdateschedules(boolean updateschedules) {
		this.updateschedules = updateschedules;
	}

}

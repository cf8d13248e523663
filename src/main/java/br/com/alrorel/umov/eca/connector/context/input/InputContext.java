/*
 * Mutable holder that gathers one event with its agent, service local, schedule, activity history
 * list, mobile appearance and token map. Each part starts null and is set on its own. Any part
 * that is never set stays null, so readers must check for it.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.List;
import java.util.Map;

/**
 * What a connector receives: the event, and the parts (who, where, when, what, appearance) its connector asks for. The hash token values replace the tokens of the connector parameter.
 */
public class InputContext {
	private Event event;
	private Agent agent;
	private ServiceLocal serviceLocal;
	private Schedule schedule;
	/**
	 * Kept as the list passed in, not copied; its order and any duplicates are whatever the caller
	 * put in.
	 */
	private List<ActivityHistorical> historicals;
	private MobileAppearance mobileAppearance;
	private Map<String, String> hashTokensValues;

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}

	public Agent getAgent() {
		return agent;
	}

	public void setAgent(Agent agent) {
		this.agent = agent;
	}

	public ServiceLocal getServiceLocal() {
		return serviceLocal;
	}

	public void setServiceLocal(ServiceLocal serviceLocal) {
		this.serviceLocal = serviceLocal;
	}

	public Schedule getSchedule() {
		return schedule;
	}

	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public List<ActivityHistorical> getHistoricals() {
		return historicals;
	}

	public void setHistoricals(List<ActivityHistorical> historicals) {
		this.historicals = historicals;
	}

	public MobileAppearance getMobileAppearance() {
		return mobileAppearance;
	}

	public void setMobileAppearance(MobileAppearance mobileAppearance) {
		this.mobileAppearance = mobileAppearance;
	}

	public Map<String, String> getHashTokensValues() {
		return hashTokensValues;
	}

	/**
	 * Stores the map reference itself, so later changes to the caller's map show through
	 * getHashTokensValues.
	 */
	public void setHashTokensValues(Map<String, String> hashTokensValues) {
		this.hashTokensValues = hashTokensValues;
	}
}

/*
 * Holds one event's identifiers, workspace, action and connector parameters, and a list of
 * key/value parameter entries that is created on first use. Parameters are added one at a time or
 * set as a whole list, and are looked up by key without regard to case. clone builds a new Event
 * with the same field values and a freshly built parameter list, so the copy does not share the
 * list or its entry objects with the original.
 */
package br.com.alrorel.umov.eca.connector.context.input;

import java.util.ArrayList;
import java.util.List;

public class Event {
	private Long actionId;
	private String actionParameter;
	private Long clientId;
	private Long connectorId;
	private String connectorParameter;
	private Long eventId;
	/**
	 * Stays null until addEventParameter or setEventParameters is called; findEventParameterValue
	 * and clone both treat null as "no parameters".
	 */
	private List<EventParameterEntry> eventParameters;
	private Long eventPlatformId;
	private String name;
	private String workspace;
	
	/**
	 * Appends without checking for an existing key, so duplicates can be stored; lookups only ever
	 * see the first of them.
	 */
	public void addEventParameter(EventParameterEntry eventParameter){
		if(this.eventParameters == null)
			this.eventParameters = new ArrayList<EventParameterEntry>();
		this.eventParameters.add(eventParameter);
	}
	
	/**
	 * Linear scan in insertion order, first case-insensitive match wins: with entries "Id"→"7"
	 * then "ID"→"9", key "id" returns "7". A null key matches nothing, because
	 * equalsIgnoreCase(null) is false, so the result is null.
	 */
	public String findEventParameterValue(String key){
		// No parameter has been added yet
		if(getEventParameters() == null)
			return null;
		String keyFound;
		for (int i = 0; i < getEventParameters().size(); i++) {
			EventParameterEntry parameterEntry = getEventParameters().get(i);
			
			keyFound = parameterEntry.getKey();
			if(keyFound.equalsIgnoreCase(key)){
				return parameterEntry.getValue();
			}
		}
		
		return null;
	}
	
	
	public Long getActionId() {
		return actionId;
	}
	public String getActionParameter() {
		return actionParameter;
	}
	public Long getClientId() {
		return clientId;
	}
	public Long getConnectorId() {
		return connectorId;
	}

	public String getConnectorParameter() {
		return connectorParameter;
	}

	public Long getEventId() {
		return eventId;
	}
	/**
	 * Hands out the field itself, not a copy, so callers that modify the list change this event.
	 */
	public List<EventParameterEntry> getEventParameters() {
		return eventParameters;
	}
	public Long getEventPlatformId() {
		return eventPlatformId;
	}	
	public String getName() {
		return name;
	}
	public String getWorkspace() {
		return workspace;
	}
	public void setActionId(Long actionId) {
		this.actionId = actionId;
	}

	public void setActionParameter(String actionParameter) {
		this.actionParameter = actionParameter;
	}
	public void setClientId(Long clientId) {
		this.clientId = clientId;
	}
	public void setConnectorId(Long connectorId) {
		this.connectorId = connectorId;
	}

	public void setConnectorParameter(String connectorParameter) {
		this.connectorParameter = connectorParameter;
	}
	
	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}
	/**
	 * Keeps the caller's list reference, so later addEventParameter calls append into that same
	 * list.
	 */
	public void setEventParameters(List<EventParameterEntry> eventParameters) {
		this.eventParameters = eventParameters;
	}
	public void setEventPlatformId(Long eventPlatformId) {
		this.eventPlatformId = eventPlatformId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setWorkspace(String workspace) {
		this.workspace = workspace;
	}
	
	@Override
	public Event clone(){
		Event clone = new Event();
		clone.setEventPlatformId(this.eventPlatformId);
		clone.setEventId(this.eventId);
		clone.setActionId(this.actionId);
		clone.setConnectorId(this.connectorId);
		clone.setClientId(this.clientId);
		clone.setName(this.name);
		clone.setWorkspace(this.workspace);
		clone.setActionParameter(this.actionParameter);
		clone.setConnectorParameter(this.connectorParameter);
		
		if(this.eventParameters != null){
			ArrayList<EventParameterEntry> cloneEventParameters = new ArrayList<EventParameterEntry>();
			for (int i = 0; i < this.eventParameters.size(); i++) {
				EventParameterEntry eventParameterEntry = this.eventParameters.get(i);
				
				// A new entry is made from each key and value, so the copy shares no entry objects
				// with this event.
				EventParameterEntry entry = new EventParameterEntry(eventParameterEntry.getKey(), eventParameterEntry.getValue());
				cloneEventParameters.add(entry);
			}
			
			clone.setEventParameters(cloneEventParameters);
		}
		
		return clone;
	}
	
	
}

/*
 * A plain holder for an agent as seen by the routing side: numeric id, name, address and two
 * position fields. Positions and geoposition are kept as raw strings; nothing here parses them or
 * checks their format. The underscore field names are mirrored exactly in their getters and
 * setters.
 */
package com.cyvavik.umovandroid.model.webrouter;

public class WebRouterAgent {
	private long id;
	private String name;
	private String address;
	/**
	 * A raw string; its coordinate format is not defined or validated by this class.
	 */
	private String geoposition;
	/**
	 * Stored separately from the address text below, so updating one does not change the other.
	 */
	private String last_known_position;
	private String last_known_position_address;
	
	public String getAddress() {
		return address;
	}
	public String getGeoposition() {
		return geoposition;
	}
	public long getId() {
		return id;
	}
	public String getLast_known_position() {
		return last_known_position;
	}
	public String getLast_known_position_address() {
		return last_known_position_address;
	}
	public String getName() {
		return name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setGeoposition(String geoposition) {
		this.geoposition = geoposition;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setLast_known_position(String last_known_position) {
		this.last_known_position = last_known_position;
	}
	public void setLast_known_position_address(String last_known_position_address) {
		this.last_known_position_address = last_known_position_address;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}

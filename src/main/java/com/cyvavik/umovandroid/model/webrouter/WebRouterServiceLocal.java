package com.cyvavik.umovandroid.model.webrouter;

/**
 * The place of a web router stop: location central id, description, coordinates
 * ("latitude,longitude") and address.
 */
public class WebRouterServiceLocal {

	private long id;
	private String description;
	private String geoposition;
	private String address;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGeoposition() {
		return geoposition;
	}

	public void setGeoposition(String geoposition) {
		this.geoposition = geoposition;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}

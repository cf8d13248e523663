/*
 * The same shape as the destination type, a text address with latitude and longitude defaulting to
 * 0.0, kept as a separate type for the route start.
 */
package com.cyvavik.umovandroid.model.webrouter;

public class AddressOrigin {
	
	private String address;
	private double addressLat;
	private double addressLng;
	
	public String getAddress() {
		return address;
	}
	public double getAddressLat() {
		return addressLat;
	}
	public double getAddressLng() {
		return addressLng;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAddressLat(double addressLat) {
		this.addressLat = addressLat;
	}
	public void setAddressLng(double addressLng) {
		this.addressLng = addressLng;
	}
	
}

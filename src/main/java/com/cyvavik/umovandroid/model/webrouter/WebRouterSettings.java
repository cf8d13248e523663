package com.cyvavik.umovandroid.model.webrouter;

/**
 * Routing options for a route request. Origin and destination are each described by an int
 * selector, an address object and a schedule id, and this class does not link or validate these
 * three against each other. The address objects stay null until set. Their getters return the held
 * instance, so edits through them change these settings. The route and transport types are plain
 * ints whose meaning is defined elsewhere.
 */
public class WebRouterSettings {
	private boolean allowGoogleRouting;
	/**
	 * An int selector for the kind of destination. It is stored alongside the address and schedule
	 * id below with no check that they match.
	 */
	private int destination;
	private AddressDestination addressDestination;
	
	/**
	 * Defaults to 0 until set; nothing here treats 0 as special.
	 */
	private long scheduleDestinationId;
	
	/**
	 * An int selector for the kind of origin, the counterpart of the destination selector.
	 */
	private int origin;
	private AddressOrigin addressOrigin;
	
	private long scheduleOriginId;
	
	private boolean allowManualEdit;
	
	/**
	 * Route and transport types are raw ints; any value is accepted by the setters.
	 */
	private int routeType;
	private int transportType;
	
	private boolean updateTaskDateTimeOnRouting;
	
	private boolean useAsyncRoute;
	
	/**
	 * Null until a destination address is set.
	 */
	public AddressDestination getAddressDestination () {
		return addressDestination;
	}
	
	/**
	 * Null until an origin address is set.
	 */
	public AddressOrigin getAddressOrigin() {
		return addressOrigin;
	}

	public int getDestination() {
		return destination;
	}
	public int getOrigin() {
		return origin;
	}
	
	public int getRouteType() {
		return routeType;
	}
	public long getScheduleDestinationId() {
		return scheduleDestinationId;
	}
	public long getScheduleOriginId (){
		return scheduleOriginId;
	}
	public int getTransportType() {
		return transportType;
	}
	public boolean isAllowGoogleRouting() {
		return allowGoogleRouting;
	}
	public boolean isAllowManualEdit() {
		return allowManualEdit;
	}
	public boolean isUpdateTaskDateTimeOnRouting() {
		return updateTaskDateTimeOnRouting;
	}
	public boolean isUseAsyncRoute() {
		return useAsyncRoute;
	}
	
	public void setAddressDestination(AddressDestination addressDestination) {
		this.addressDestination = addressDestination;
	}
	
	public void setAddressOrigin(AddressOrigin addressOrigin) {
		this.addressOrigin = addressOrigin;
	}
	
	public void setAllowGoogleRouting(boolean allowGoogleRouting) {
		this.allowGoogleRouting = allowGoogleRouting;
	}
	public void setAllowManualEdit(boolean allowManualEdit) {
		this.allowManualEdit = allowManualEdit;
	}
	public void setDestination(int destination) {
		this.destination = destination;
	}
	public void setOrigin(int origin) {
		this.origin = origin;
	}
	
	public void setRouteType(int routeType) {
		this.routeType = routeType;
	}
	public void setScheduleDestinationId(long scheduleDestinationId) {
		this.scheduleDestinationId = scheduleDestinationId;
	}
	public void setScheduleOriginId(long scheduleOriginId) {
		this.scheduleOriginId = scheduleOriginId;
	}
	public void setTransportType(int transportType) {
		this.transportType = transportType;
	}
	public void setUpdateTaskDateTimeOnRouting(boolean updateTaskDateTimeOnRouting) {
		this.updateTaskDateTimeOnRouting = updateTaskDateTimeOnRouting;
	}
	public void setUseAsyncRoute(boolean useAsyncRoute) {
		this.useAsyncRoute = useAsyncRoute;
	}
}

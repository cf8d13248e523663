/*
 * A serializable holder for one route id, reachable both as a public field and through accessors.
 */
package com.cyvavik.umovandroid.model.sync;

import java.io.Serializable;

public class SyncOptions implements Serializable {
	
	/**
	 * Defaults to 0 until set.
	 */
	public long routeId;
	
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	
}

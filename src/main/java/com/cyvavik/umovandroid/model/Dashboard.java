/*
 * Holds a dashboard's description, numeric type and URL as a serializable entity with plain
 * getters and setters.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class Dashboard extends BaseEntity  implements Serializable{

	public String description;
	public int type;
	public String url;


	public String getDescription() {
		return description;
	}

	public int getType() { return type; }

	public String getUrl() {return url; }


	public void setDescription(String description) { this.description = description; }

	public void setType(int type) { this.type = type; }

	public void setUrl(String url) {this.url = url; }

	/**
	 * Returns the description as display text, so this yields null if no description was ever set.
	 */
	@Override
	public String toString() {
		return description;
	}
	  
}

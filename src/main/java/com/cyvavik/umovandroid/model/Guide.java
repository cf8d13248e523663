/*
 * A description-only entity whose toString returns the description, which may be null.
 */
package com.cyvavik.umovandroid.model;

public class Guide extends BaseEntity {
	public String description;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String toString() {
		return getDescription();
	}

}

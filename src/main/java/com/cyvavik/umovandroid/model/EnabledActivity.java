/*
 * Serializable entity holding only a description, which starts as an empty string and serves as
 * its display text.
 */
package com.cyvavik.umovandroid.model;

import java.io.Serializable;

public class EnabledActivity extends BaseEntity  implements Serializable{

	public String description = "";

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public String toString() {
		return description;
	}
}

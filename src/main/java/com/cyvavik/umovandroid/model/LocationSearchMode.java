package com.cyvavik.umovandroid.model;

/**
 * getCode returns these fixed strings, not the ordinal, so reordering the constants does not
 * change them.
 */
public enum LocationSearchMode {

	ID_OR_DESCRIPTION("0"),
	ALL_FIELDS("1");
	
	public final String code;

	LocationSearchMode(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
}

/*
 * Holds the search keywords for an item query.
 */
package com.cyvavik.umovandroid.model;

public class ItemQuery {
	public String searchKeywords = "";

	public String getSearchKeywords() {
		return searchKeywords;
	}

	public void setQueryType(int queryType) {
	}

	public void setSearchKeywords(String searchKeywords) {
		// Null becomes an empty string and other text is trimmed, so "  pump " is stored as
		// "pump".
		this.searchKeywords = (searchKeywords != null) ? searchKeywords.trim() : "";
	}

}

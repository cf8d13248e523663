/*
 * Pairs a filter string with a list of id strings, exposed through public fields and plain
 * accessors.
 */
package com.cyvavik.umovandroid.model;

import java.util.List;

public class FilterOperatorInModel{
 public String filter; 
 public List<String> ids;
 
public String getFilter() {
	return filter;
}

public List<String> getIds() {
	return ids;
}

public void setFilter(String filter) {
	this.filter = filter;
}

public void setIds(List<String> ids) {
	this.ids = ids;
}  
 
}

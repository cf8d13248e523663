/*
 * Groups a list of fields under a page number so that pages can be sorted by that number.
 */
package com.cyvavik.umovandroid.model;

import java.util.List;

public class FieldsPage implements Comparable{
	public List<Field> fields;
	public int page; 
	
	public List<Field> getFields() {
		return fields;
	}
	public void setFields(List<Field> fields) {
		this.fields = fields;
	}
	public void setPage(int page) {
		this.page = page;
	}
	
	@Override
	public int compareTo(Object another) {
		FieldsPage fp2 = (FieldsPage) another;
		// Compares page numbers in ascending order; an argument that is not a FieldsPage throws
		// ClassCastException.
		return new Integer(this.page).compareTo(fp2.page);
	}
}

package com.cyvavik.umovandroid.model.executionsondashboard;

/**
 * A dashboard filter: the filtered entity type (for example SERVICE_LOCAL) and the ids kept.
 */
public class Filters {

	private String type;
	private long[] values;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long[] getValues() {
		return values;
	}

	public void setValues(long[] values) {
		this.values = values;
	}

}

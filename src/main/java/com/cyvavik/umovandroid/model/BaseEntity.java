package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * Base of the stored entities: the record id.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	protected long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}

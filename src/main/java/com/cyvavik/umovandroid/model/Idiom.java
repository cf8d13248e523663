package com.cyvavik.umovandroid.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Language of a user sent to the sign-up API, as a locale code such as "pt_BR".
 */
@XStreamAlias("idiom")
public class Idiom {

	private String id;

	public Idiom(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}

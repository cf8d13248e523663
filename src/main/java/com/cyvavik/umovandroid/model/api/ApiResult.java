/*
 * Binds to an XStream element named result; getErrors always returns null.
 */
package com.cyvavik.umovandroid.model.api;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("result")
public class ApiResult {

	public String getErrors() {
		return null;
	}
}

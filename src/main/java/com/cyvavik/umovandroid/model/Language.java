/*
 * Maps one text key to its expression; both start as empty strings, and the setters store any
 * value, null included.
 */
package com.cyvavik.umovandroid.model;

public class Language {
	public String key = "";
	public String expression = "";

	public String getExpression() {
		return expression;
	}

	public String getKey() {
		return key;
	}	
	
	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public void setKey(String key) {
		this.key = key;
	}

}

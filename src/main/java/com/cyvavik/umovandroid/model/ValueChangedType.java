package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * The two flags are independent, so both may be true, or both false, at once.
 */
public class ValueChangedType implements Serializable{

	/**
	 * Indica se o valor foi alterado pelo usuário
	 */
	public boolean valueChangedByUser;
	
	/**
	 * Indica se o valor foi alterado por uma expressão.
	 */
	public boolean valueChangedByExpressionValue;
	
	public boolean isValueChangedByExpressionValue() {
		return valueChangedByExpressionValue;
	}
	public boolean isValueChangedByUser() {
		return valueChangedByUser;
	}
		
	public void setValueChangedByExpressionValue(
			boolean valueChangedByExpressionValue) {
		this.valueChangedByExpressionValue = valueChangedByExpressionValue;
	}

	public void setValueChangedByUser(boolean valueChangedByUser) {
		this.valueChangedByUser = valueChangedByUser;
	}
}

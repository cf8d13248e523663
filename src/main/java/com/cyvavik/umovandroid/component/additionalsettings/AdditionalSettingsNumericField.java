/*
 * Carries one setting, the step amount as a double, which stays 0.0 until set.
 */
package com.cyvavik.umovandroid.component.additionalsettings;

public class AdditionalSettingsNumericField implements AdditionalSettings {
	
	private double incrementOrDecrementValue;
	
	public double getIncrementOrDecrementValue() {
		return incrementOrDecrementValue;
	}
	public void setIncrementOrDecrementValue(double incrementOrDecrementValue) {
		this.incrementOrDecrementValue = incrementOrDecrementValue;
	}

}

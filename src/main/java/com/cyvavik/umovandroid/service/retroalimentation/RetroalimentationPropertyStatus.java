/*
 * Result of getPropertyStatus: whether a property should be fed back and the value to use, which
 * stays null when the flag is false.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

public class RetroalimentationPropertyStatus {

	public boolean mustDoPropertyRetroalimentation;
	public String value;

	public String getValue() {
		return value;
	}

	public boolean isMustDoPropertyRetroalimentation() {
		return mustDoPropertyRetroalimentation;
	}

	public void setMustDoPropertyRetroalimentation(boolean mustDoPropertyRetroalimentation) {
		this.mustDoPropertyRetroalimentation = mustDoPropertyRetroalimentation;
	}

	public void setValue(String value) {
		this.value = value;
	}
}

package com.cyvavik.umovandroid.model;

import android.text.TextUtils;

import java.util.Locale;

/**
 * The time counted by a chronometer field, shown and stored as "HH:MM:SS". Hours are not capped.
 */
public class ChronometerTime {

	private long totalMilliseconds;

	public void reset() {
		totalMilliseconds = 0;
	}

	public long toTotalMilliseconds() {
		return totalMilliseconds;
	}

	public void setValueAsTotalMilliseconds(long totalMilliseconds) {
		this.totalMilliseconds = totalMilliseconds;
	}

	/**
	 * True for a value given as one whole number, such as "300", which counts seconds.
	 */
	public boolean isFormattedWithASingleNumber(String value) {
		return !TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value.trim());
	}

	/**
	 * Accepts "HH:MM:SS", "MM:SS" or a whole number of seconds. An empty value, or one that does
	 * not parse, resets the time to zero.
	 */
	public void setValueAsString(String value) {
		reset();
		if (TextUtils.isEmpty(value)) {
			return;
		}
		try {
			String[] parts = value.trim().split(":");
			long seconds = 0;
			for (String part : parts) {
				seconds = seconds * 60 + Long.parseLong(part.trim());
			}
			totalMilliseconds = seconds * 1000;
		} catch (NumberFormatException e) {
			reset();
		}
	}

	@Override
	public String toString() {
		long totalSeconds = totalMilliseconds / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", totalSeconds / 3600, (totalSeconds % 3600) / 60, totalSeconds % 60);
	}
}

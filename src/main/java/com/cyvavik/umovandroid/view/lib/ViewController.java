package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;

/**
 * Holds the activity that was resumed last, for code that runs outside any screen (services,
 * sync, components) and needs one.
 */
public final class ViewController {

	private static volatile Activity currentActivity;

	private ViewController() {
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
}

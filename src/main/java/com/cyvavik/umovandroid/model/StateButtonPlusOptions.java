/*
 * Persists a single boolean in an app-private SharedPreferences file named after this class and
 * reads it back, with false as the default when it was never saved.
 */
package com.cyvavik.umovandroid.model;

import android.content.Context;
import android.content.SharedPreferences;

public class StateButtonPlusOptions {
	public final Context context;

	public StateButtonPlusOptions(Context context) {
		this.context = context;
	}

	private SharedPreferences.Editor getEditor() {
		return this.getSharedPreferences().edit();
	}

	private SharedPreferences getSharedPreferences() {
		return this.context.getSharedPreferences("com.cyvavik.umovandroid.model.StateButtonPlusOptions", Context.MODE_PRIVATE);
	}

	public boolean isStateButtonPlusOptions() {
		return this.getSharedPreferences().getBoolean("stateButtonPlusOptions", false);
	}

	public void saveStateButtonPlusOptions(boolean value) {
		SharedPreferences.Editor editor = this.getEditor();
		editor.putBoolean("stateButtonPlusOptions", value);

		// commit writes synchronously on the calling thread, so the value is stored before this
		// method returns.
		editor.commit();
	}

}

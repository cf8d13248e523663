/*
 * Opens the settings screen by handing an intent to the action result; nothing is changed, so undo
 * and saving state have nothing to do.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivitySettings;

/**
 * Side menu entry: opens the settings screen.
 */
public class ActionShowSettings extends LinkedAction {

	public ActionShowSettings(Activity activity) {
		super(activity, false);
	}

	@Override
	public void doAction() {
		getResult().setIntent(new Intent(getActivity(), ActivitySettings.class));
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}

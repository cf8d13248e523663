/*
 * Side-menu action whose doAction stores, in the action's result, an intent for the
 * received-messages list; construction adds a DowntimeConstraint, and there is nothing to undo or
 * to save for a restore.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.view.ActivityListMessages;

/**
 * Side menu entry: opens the list of received messages.
 */
public class ActionActivityMenuMessages extends LinkedAction {

	public ActionActivityMenuMessages(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void doAction() {
		// Only the intent is stored here; nothing is started by this method, so opening the screen
		// rests with whatever reads the result.
		getResult().setIntent(new Intent(getActivity(), ActivityListMessages.class));
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}

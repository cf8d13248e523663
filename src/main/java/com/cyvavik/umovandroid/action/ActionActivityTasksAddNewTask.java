package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.view.ActivityCreateNewTaskNew;

/**
 * Opens the new task screen, from the side menu or the add button of the task list.
 */
public class ActionActivityTasksAddNewTask extends LinkedAction {

	public ActionActivityTasksAddNewTask(Activity activity) {
		super(activity, true);
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	@Override
	public void doAction() {
		getResult().setIntent(new Intent(getActivity(), ActivityCreateNewTaskNew.class));
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}

/*
 * Goes back one screen by setting the finish-activity flag on the result. A constraint built from
 * the current activity historical guards this step.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.ActivityTaskBlockedConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Volta uma tela no histórico de telas
 */
public class ActionBack extends LinkedAction {
	public ActionBack(Activity activity) {
		super(activity, false);

        // The historical is read once at construction; later changes in the manager do not affect
        // this constraint.
        this.addConstraint(new ActivityTaskBlockedConstraint(TaskExecutionManager.getInstance().getCurrentActivityHistorical()));
	}
	
	@Override
	public void doAction() {
		getResult().setFinishActivity(true);
	}
	
	@Override
	public void undoAction() {
	}

	@Override
	public void saveStateForRestore() {
	}
}

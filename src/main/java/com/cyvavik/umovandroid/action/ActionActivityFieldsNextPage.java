/*
 * After the inherited validation succeeds, shows the next fields page of the current section in
 * going-forward mode. The inherited type value serves as the current page number, so type 2 leads
 * to page 3. The mustBackToSectionsAndConference flag is false unless its setter is called before
 * the action runs.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

public class ActionActivityFieldsNextPage extends ActionActivityFieldsValidate {

	private final boolean someScreenWasShowed;
	private boolean mustBackToSectionsAndConference;

	public ActionActivityFieldsNextPage(Activity activity, int type,
			boolean someScreenWasShowed) {
		super(activity, type);
		this.someScreenWasShowed = someScreenWasShowed;
	}

	@Override
	public void executeSuccessfulFlowAfterValidate() {
		ActionShowFields action = new ActionShowFields(getActivity(),
				type + 1, ActionShowFields.MODE_GOING_FORWARD, someScreenWasShowed, 
				TaskExecutionManager.getInstance().getCurrentSection());
		action.setMustBackToSectionsAndConference(mustBackToSectionsAndConference);
		getResult().setNextAction(action);
	}

	public void setMustBackToSectionsAndConference(
			boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

}

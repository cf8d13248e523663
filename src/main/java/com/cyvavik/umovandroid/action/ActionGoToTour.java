package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.view.ActivityTour;

/**
 * Opens the tour. A tour opened from inside the application (menu, about) just closes when it
 * ends; otherwise ActionFinishTour continues to the login.
 */
public class ActionGoToTour extends LinkedAction {

	private final boolean comingFromInsideApplication;
	private final Login login;

	public ActionGoToTour(Activity activity, boolean comingFromInsideApplication, Login login) {
		super(activity, true);
		this.comingFromInsideApplication = comingFromInsideApplication;
		this.login = login;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityTour.class);
		intent.putExtra(ActivityTour.TOUR_COMING_FROM_INSIDE_APPLICATION, comingFromInsideApplication);
		intent.putExtra(ActivityTour.ID_EXTRA_LOGIN, login);
		getResult().setIntent(intent);
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}
}

/*
 * Chains either the tour or the login screen. The tour is shown only when settings enable it and
 * the runtime says it has not been done yet. The logoff flag is passed on only to the login
 * screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionGoToLoginOrTour extends LinkedAction {
	
	private final Login login;
	
	private boolean calledFromLogoff;
	/**
	 * Read once when the action is built, so settings changed before doAction runs are not seen.
	 */
	private final SettingsProperties settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();

	public ActionGoToLoginOrTour(Activity activity, Login login) {
		super(activity, true);
		this.login = login;
	}

	private boolean mustOpenTour() {
		boolean tourEnabled = settingsProperties.isTourEnabled();
		boolean tourDone = AppRuntime.getInstance().isTourDone();

		return tourEnabled && !tourDone;
	}
	
	@Override
	public void doAction() {

		if (mustOpenTour()) {
			getResult().setNextAction(new ActionGoToTour(getActivity(), false, login));
		} else {
			ActionGoToLoginScreen actionGoToLoginScreen = new ActionGoToLoginScreen(getActivity(), login);
			// setCalledFromLogoff must be called before execution, because its value is copied
			// here when doAction runs.
			actionGoToLoginScreen.setCalledFromLogoff(calledFromLogoff);
			getResult().setNextAction(actionGoToLoginScreen);
		}
		
	}
	
	public void setCalledFromLogoff(boolean calledFromLogoff) {
		this.calledFromLogoff = calledFromLogoff;
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}

/*
 * Builds the intent that opens the login screen. It carries the login data, whether login must be
 * online only, whether to log in automatically and two caller flags. The intent is stored in the
 * result rather than started here.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.view.ActivityLogin;

public class ActionGoToLoginScreen extends LinkedAction {
	
	private final Login login;
	/**
	 * Created in a field initializer, which runs after super(activity), so getActivity is already
	 * set.
	 */
	private final DataService dataService = new DataService(getActivity());
	
	private boolean calledFromLogoff;
	private boolean calledFromRestoreActivityLoginFromSynchronismInterruption;

	public ActionGoToLoginScreen(Activity activity, Login login) {
		super(activity);
		this.login = login;
	}

	@Override
	public void doAction() {
		
		Intent intent = new Intent(getActivity(), ActivityLogin.class);
		// CLEAR_TOP with SINGLE_TOP reuses a login screen already on the back stack and removes
		// the screens above it, instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP  | 
				Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityLogin.OnlineLoginOnly", dataService.mustLoginBeOnlineOnly());
		intent.putExtra(Login.class.getName(), login);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityLogin.CalledFromLogoff", calledFromLogoff);
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityLogin.MustDoLoginAutomatically", login.isMustDoLoginAutomatically());
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityLogin.CalledFromRestoreActivityLoginFromSynchronismInterruption", calledFromRestoreActivityLoginFromSynchronismInterruption);
		getResult().setIntent(intent);
		
	}
	
	/**
	 * Both setters must be called before doAction, since it reads their flags into the intent;
	 * each flag defaults to false.
	 */
	public void setCalledFromLogoff(boolean calledFromLogoff) {
		this.calledFromLogoff = calledFromLogoff;
	}

	public void setCalledFromRestoreActivityLoginFromSynchronismInterruption(boolean calledFromRestoreActivityLoginFromSynchronismInterruption) {
		this.calledFromRestoreActivityLoginFromSynchronismInterruption = calledFromRestoreActivityLoginFromSynchronismInterruption;
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}

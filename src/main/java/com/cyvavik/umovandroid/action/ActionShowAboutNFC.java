/*
 * Shows a message with a title and a body about NFC, both read from string resources.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;

/**
 * Action to show the some information about NFC
 * 
 *  
 */
public class ActionShowAboutNFC extends LinkedAction {

	public ActionShowAboutNFC(Activity activity) {
		super(activity);
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		// The two-argument setMessage takes the title first and the body second.
		getResult().setMessage(
				getActivity().getString(R.string.aboutNFCTitle), getActivity().getString(R.string.aboutNFC));
	}

}

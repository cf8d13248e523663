/*
 * Dismisses the processing dialog shown during a GPS test.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActionGPSTestCancel extends LinkedAction {

	private ProcessingDialog processingDialog;
	
	public ActionGPSTestCancel(Activity activity, ProcessingDialog processingDialog) {
		super(activity, false);
		this.processingDialog = processingDialog;
	}
	
	@Override
	public void doAction() {
		
    	// Dismissal is posted to the UI thread because dialogs must be touched from the main
    	// thread, whichever thread runs this action.
    	getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run(){
				processingDialog.dismiss();
			}
		});
		
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}

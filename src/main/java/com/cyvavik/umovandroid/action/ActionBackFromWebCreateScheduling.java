/*
 * Asks for confirmation before leaving web scheduling creation. It acts as its own message
 * callback: when the user confirms, it returns to sections through SectionService.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.type.ActionMessageType;

/**
 * Pede confirmação para sair da criação de agendamento web e, se confirmado, volta para as seções
 */

public class ActionBackFromWebCreateScheduling extends LinkedAction implements ActionMessage.ActionMessageCallback {

	public ActionBackFromWebCreateScheduling(Activity activity) {
		super(activity);
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		String message = getActivity().getResources().getString(R.string.exitFromWebCreateScheduling);
		// Passing this as the callback routes the user's answer to onMessageDismissed.
		getResult().setMessage(new ActionMessage(null,message,ActionMessageType.CONFIRMATION, this));
	}

	@Override
	public void onMessageDismissed(boolean okSelected) {
		// On cancel nothing happens, and the user stays on the scheduling screen.
		if (okSelected)
			(new SectionService(getActivity())).gotSectionsAndConferenceOnStructuralFunctionErrorOrBack(getActivity());
	}

	@Override
	public void saveStateForRestore() {

	}
}

/*
 * Carries the outcome of a validation: a status and callback flag fixed by a constructor, plus a
 * mutable message, a toast flag and an ask mode with a linked action for the yes answer.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.action.LinkedAction;

public class ValidationResult {
	
	public String message;
	
	public boolean askMode;
	
	/**
	 * Ação vinculada a resposta "SIM".
	 */
	public LinkedAction askModeYesAction;

	/**
	 * Final like status, so both are given only through the three-argument constructor, which the
	 * shorter constructors delegate to with callback false.
	 */
	public final boolean callback;
	
	public final boolean status;
	
	/**
	 * Indica se a mensagem deve ser exibida utilizando um Toast.
	 */
	public boolean showMessageAsToast;
	
	public ValidationResult(boolean status) {
		this(status, null);
	}
	
	public ValidationResult(boolean status, String message) {
		this(status, message, false);
	}
	
	public ValidationResult(boolean status, String message, boolean callback) {
		this.status = status;
		this.message = message;
		this.callback = callback;
	}
	
	public LinkedAction getAskModeYesAction() {
		return askModeYesAction;
	}
	
	/**
	 * Never returns null: a null message, as left by the one-argument constructor, comes back as
	 * an empty string.
	 */
	public String getMessage() {
		return this.message != null ? this.message : "";
	}
	
	public boolean getStatus() {
		return status;
	}
	
	public boolean isAskMode() {
		return askMode;
	}

	public boolean isCallback() {
		return callback;
	}

	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}
	
	public void setAskMode(boolean askMode) {
		this.askMode = askMode;
	}
	
	public void setAskModeYesAction(LinkedAction askModeYesAction) {
		this.askModeYesAction = askModeYesAction;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public void setShowMessageAsToast(boolean showMessageAsToast) {
		this.showMessageAsToast = showMessageAsToast;
	}
}

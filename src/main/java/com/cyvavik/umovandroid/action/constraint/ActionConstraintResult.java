/*
 * Holds the outcome of one constraint check (a pass flag, an optional message and an optional
 * redirection action) and turns it into an ActionResult for the action flow. A failed result
 * undoes the action and then either shows the message or goes straight to the redirection action.
 */
package com.cyvavik.umovandroid.action.constraint;

import com.cyvavik.umovandroid.action.ActionMessage;
import com.cyvavik.umovandroid.action.ActionResult;
import com.cyvavik.umovandroid.action.LinkedAction;

public class ActionConstraintResult {

	private boolean validated;
	private String message;
	private LinkedAction redirectionAction;
		

	/**
	 * Defaults to a passing result with no message.
	 */
	public ActionConstraintResult() {
		this(true);
	}
	
	public ActionConstraintResult(boolean validated, String message) {
		this.validated = validated;
		this.message = message;
	}
	
	public ActionConstraintResult(boolean validated) {
		this(validated, null);
	}

	private ActionMessage.ActionMessageCallback convertValidatorRedirectionToMessageCallback(final LinkedAction linkedAction) {
		return new ActionMessage.ActionMessageCallback() {
			@Override
			public void onMessageDismissed(boolean continueActionResult) {
				// The redirection action is read only when the message is dismissed, so one set
				// after conversion but before dismissal still applies.
				linkedAction.getResult().setNextAction(getRedirectionAction());
			}
		};			
	}
		
	public ActionResult convertToActionResult(LinkedAction action){
		ActionResult actionResult = new ActionResult();
		
		// A passing result yields an empty ActionResult.
		if(!isValidated()){
			actionResult.setUndo(true);
			
			if(getMessage() != null){
				actionResult.setMessage(new ActionMessage(null, getMessage(), this.convertValidatorRedirectionToMessageCallback(action)));
			}else{
				// With no message, the redirection action becomes the next action at once, even if
				// it is null.
				actionResult.setNextAction(getRedirectionAction());
			}
		}
		
		return actionResult;
	}

	public String getMessage() {
		return message;
	}

	public LinkedAction getRedirectionAction() {
		return redirectionAction;
	}

	public boolean isValidated() {
		return validated;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRedirectionAction(LinkedAction redirectionAction) {
		this.redirectionAction = redirectionAction;
	}

	public void setValidated(boolean validate) {
		this.validated = validate;
	}
}

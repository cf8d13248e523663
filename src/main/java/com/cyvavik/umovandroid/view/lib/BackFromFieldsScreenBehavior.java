/*
 * A plain holder of four values that one side sets and another reads. Until set, the booleans are
 * false and the message is null.
 */
package com.cyvavik.umovandroid.view.lib;

/**
 * What leaving the fields screen does with the item's data, as decided by
 * FieldsPagesManager.checkBehaviorOnBackFromFieldsScreen.
 */
public class BackFromFieldsScreenBehavior {

	private boolean mustDeleteData;

	private boolean mustAskConfirmation;

	private boolean deleteMessageType;

	/**
	 * Stays null unless set, so readers must handle a missing message.
	 */
	private String additionalCustomMessage;

	public boolean isMustDeleteData() {
		return mustDeleteData;
	}

	public void setMustDeleteData(boolean mustDeleteData) {
		this.mustDeleteData = mustDeleteData;
	}

	public boolean isMustAskConfirmation() {
		return mustAskConfirmation;
	}

	public void setMustAskConfirmation(boolean mustAskConfirmation) {
		this.mustAskConfirmation = mustAskConfirmation;
	}

	public boolean isDeleteMessageType() {
		return deleteMessageType;
	}

	public void setDeleteMessageType(boolean deleteMessageType) {
		this.deleteMessageType = deleteMessageType;
	}

	public String getAdditionalCustomMessage() {
		return additionalCustomMessage;
	}

	public void setAdditionalCustomMessage(String additionalCustomMessage) {
		this.additionalCustomMessage = additionalCustomMessage;
	}
}

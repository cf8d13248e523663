/*
 * Carries the outcome of evaluating expressions: a flow code, a message, and whether to play an
 * alert, clear the last shown page's fields or show the message as a toast, plus a boolean result.
 * mergeExpressionsFlow folds two outcomes into one, so several evaluations can be reduced pairwise
 * into a single decision.
 */
package com.cyvavik.umovandroid.lib.expressions.flow;

import com.cyvavik.umovandroid.lib.expressions.result.BooleanResult;

public class ExpressionsFlow {

	public String message = "";
	/**
	 * Starts as a valid true result; merging replaces it only with a valid false one.
	 */
	public BooleanResult booleanResult = BooleanResult.createValidResult(true);

	public byte flow;
	public boolean playAlert;
	public boolean clearFieldsOfLastShowedPage;
	public boolean showMessageAsToast;

	public ExpressionsFlow(byte flow, String message) {
		this(flow, message, false, false);
	}

	public ExpressionsFlow(byte flow, String message, boolean playAlert) {
		this(flow, message, playAlert, false);
	}

	/**
	 * All three parameterized constructors end here and turn the toast flag on, while the
	 * no-argument constructor leaves it false.
	 */
	public ExpressionsFlow(byte flow, String message, boolean playAlert, boolean shouldClearLastFields) {
		this.message = message;
		this.flow = flow;
		this.playAlert = playAlert;
		this.clearFieldsOfLastShowedPage = shouldClearLastFields;
		this.showMessageAsToast = true;
	}

	public ExpressionsFlow() {
	}

	public BooleanResult getBooleanResult() {
		return booleanResult;
	}

	public byte getFlow() {
		return flow;
	}

	public String getMessage() {
		return message;
	}

	public boolean isClearFieldsOfLastShowedPage() {
		return this.clearFieldsOfLastShowedPage;
	}

	public boolean isPlayAlert() {
		return playAlert;
	}

	public boolean isShowMessageAsToast() {
		return showMessageAsToast;
	}

	/**
	 * Flow 3 wins, taking its message and alert from result1 before result2. Two 1s give 1 with no
	 * message. Two 2s join both messages and OR the alerts. A 1 and a 2 take the 2 side. Any other
	 * pair, such as 0 with 1, gives 0. Clearing fields is OR'd and toast display is AND'd.
	 */
	public static ExpressionsFlow mergeExpressionsFlow(ExpressionsFlow result1, ExpressionsFlow result2) {
		String flowMessage;
		byte flow;
		boolean playAlert;
		ExpressionsFlow resultFinal;
		boolean clearFields = result1.isClearFieldsOfLastShowedPage() || result2.isClearFieldsOfLastShowedPage();

		if (result1.getFlow() == 3) {
			playAlert = result1.isPlayAlert();
			flowMessage = result1.getMessage();
			flow = 3;
		} else if (result2.getFlow() == 3) {
			playAlert = result2.isPlayAlert();
			flowMessage = result2.getMessage();
			flow = 3;
		} else if ((result1.getFlow() == 1) && (result2.getFlow() == 1)) {
			playAlert = false;
			flowMessage = "";
			flow = 1;
		} else if ((result1.getFlow() == 2) && (result2.getFlow() == 2)) {
			flowMessage = createOneMessageFromTwo(result1.getMessage(), result2.getMessage());
			playAlert = result1.isPlayAlert() || result2.isPlayAlert();
			flow = 2;
		} else if ((result1.getFlow() == 1) && (result2.getFlow() == 2)) {
			playAlert = result2.isPlayAlert();
			flowMessage = result2.getMessage();
			flow = 2;
		} else if ((result1.getFlow() == 2) && (result2.getFlow() == 1)) {
			playAlert = result1.isPlayAlert();
			flowMessage = result1.getMessage();
			flow = 2;
		} else {
			playAlert = false;
			flowMessage = "";
			flow = 0;
		}

		resultFinal = new ExpressionsFlow(flow, flowMessage, playAlert, clearFields);

		if (result1.isShowMessageAsToast() && result2.isShowMessageAsToast()) {
			resultFinal.setShowMessageAsToast(true);
		} else {
			resultFinal.setShowMessageAsToast(false);
		}

		if (result1.getBooleanResult().isFalse() || result2.getBooleanResult().isFalse()) {
			resultFinal.setBooleanResult(BooleanResult.createValidResult(false));
		}

		return resultFinal;
	}

	/**
	 * The blank-line separator is always inserted, so ("", "b") yields "\n\nb".
	 */
	private static String createOneMessageFromTwo(String message1, String message2) {
		return new StringBuffer().append(message1).append("\n\n").append(message2).toString();
	}

	public void setBooleanResult(BooleanResult booleanResult) {
		this.booleanResult = booleanResult;
	}

	public void setClearFieldsOfLastShowedPage(boolean value) {
		this.clearFieldsOfLastShowedPage = value;
	}

	public void setShowMessageAsToast(boolean b) {
		this.showMessageAsToast = b;
	}

}

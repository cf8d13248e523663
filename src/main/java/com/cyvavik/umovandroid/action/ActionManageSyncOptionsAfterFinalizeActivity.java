/*
 * Decides what follows once the current activity task has been finalized. It shows the finalize
 * error or the task's own finalize message, may ask the user to confirm a sync, and then hands
 * control to either the online flow, which syncs, or the offline flow. Both follow-up actions are
 * built at the start of doAction from the WhatsApp data and public link set on this object, so the
 * setters must run before doAction. System parameters and the current activity task are read once,
 * in the constructor.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.WhatsAppMessageData;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionManageSyncOptionsAfterFinalizeActivity extends LinkedAction implements ActionMessage.ActionMessageCallback {

	private final SystemParameters systemParameters;
	/**
	 * Outcome of the finalize step. When it is not ok, its message is shown and the offline flow
	 * is the only follow-up.
	 */
	private final DataResult<Task> activityFinalizedSuccessfully;
	private final ActivityTask activityTask;
	private ActionOfflineFlowAfterFinalizeActivityTask actionOfflineFlowAfterFinalizeActivityTask;
	private ActionOnlineFlowAfterFinalizeActivityTask actionOnlineFlowAfterFinalizeActivityTask;
	private WhatsAppMessageData whatsAppMessageData;
	private String publicLinkUrlFromTask;

	public ActionManageSyncOptionsAfterFinalizeActivity(Activity activity, DataResult<Task> activityFinalizedSuccessfully) {
		super(activity, true);
		this.activityFinalizedSuccessfully = activityFinalizedSuccessfully;
		systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		activityTask = TaskExecutionManager.getInstance().getCurrentActivityTask();
	}

	@Override
	public void doAction() {
		createActionOfflineFlowAfterFinalizeActivityTask();
		createActionOnlineFlowAfterFinalizeActivityTask();

		// Both flow actions are created first so every branch below, including message callbacks
		// that run later, refers to ready instances.
		if (activityFinalizedSuccessfully.isOk()) {
			if (activityTask.showMessageOfFinalizeTask()) {
				showMessageOfFinalizeTask();
			} else {
				executeSyncConfirmationFlow();
			}
		} else {
			getResult().setMessage(activityFinalizedSuccessfully.getMessage(), new ActionMessage.ActionMessageCallback() {
				@Override
				public void onMessageDismissed(boolean isPositiveButtonPressed) {
					getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
				}
			});
		}
	}

	@Override
	public void onMessageDismissed(boolean isPositiveButtonPressed) {
		if (isPositiveButtonPressed) {
			TaskExecutionManager.getInstance().clearCurrentFieldsCountAndComponents();
			getResult().setNextAction(actionOnlineFlowAfterFinalizeActivityTask);
		} else {
			getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	private void executeSyncConfirmationFlow() {
		// With automatic background sync on, every communication type except 3 goes straight to
		// the offline flow. Type 3 still reaches the switch and so runs the online flow.
		if (systemParameters.hasAutomaticBackgroundSync() && activityTask.getCommunicationType() != 3) {
			getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
		} else {
			// Se o tipo de tarefa for online, não mostro a tela perguntando se quero sincronizar o
			// trabalho.
			switch (activityTask.getCommunicationType()) {
				case 0:
					getResult().setMessage(new ActionMessage(null, LanguageService.getValue(getActivity(), "general.confirmSync"), ActionMessageType.CONFIRMATION, this));
					break;
				case 1:
				case 3:
					getResult().setNextAction(actionOnlineFlowAfterFinalizeActivityTask);
					break;
				case 2:
					getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
					break;
				// Unknown types are routed like type 2, to the offline flow.
				default:
					getResult().setNextAction(actionOfflineFlowAfterFinalizeActivityTask);
			}
		}
	}

	/**
	 * Shows the task's finalize message as a simple message. The sync decision is made only after
	 * it is dismissed, whichever button was used.
	 */
	private void showMessageOfFinalizeTask() {
		getResult().setMessage(new ActionMessage(null, activityTask.getMessageOfFinalizeTask(), ActionMessageType.SIMPLE,
				isPositiveButtonPressed -> executeSyncConfirmationFlow()));
	}

	private void createActionOfflineFlowAfterFinalizeActivityTask() {
		actionOfflineFlowAfterFinalizeActivityTask = new ActionOfflineFlowAfterFinalizeActivityTask(getActivity());
		actionOfflineFlowAfterFinalizeActivityTask.setWhatsAppMessageData(whatsAppMessageData);
		actionOfflineFlowAfterFinalizeActivityTask.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
	}

	private void createActionOnlineFlowAfterFinalizeActivityTask() {
		actionOnlineFlowAfterFinalizeActivityTask = new ActionOnlineFlowAfterFinalizeActivityTask(getActivity());
		actionOnlineFlowAfterFinalizeActivityTask.setWhatsAppMessageData(whatsAppMessageData);
		actionOnlineFlowAfterFinalizeActivityTask.setPublicLinkUrlFromTask(publicLinkUrlFromTask);
	}

	public void setWhatsAppMessageData(WhatsAppMessageData whatsAppMessageData) {
		this.whatsAppMessageData = whatsAppMessageData;
	}

	public void setPublicLinkUrlFromTask(String publicLinkUrlFromTask) {
		this.publicLinkUrlFromTask = publicLinkUrlFromTask;
	}
}

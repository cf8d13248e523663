/*
 * Handles a launch from another app that passes a workspace and user name, and decides whether
 * local data must be sent or cleared before login. With no agent, or an agent whose login and
 * workspace match the passed ones ignoring case, it goes straight to permission verification with
 * those credentials. For a different user, pending data is sent first through a send-data action
 * if any exists; otherwise local data is released for clearing before permission verification.
 * When activity historicals are incomplete, the user must confirm in a dialog first, and declining
 * finishes the screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionFlowWhenUMovWasOpennedFromAnotherApp extends LinkedAction {

	private final String workspaceFromAnotherApp;
	private final String userFromAnotherApp;

	public ActionFlowWhenUMovWasOpennedFromAnotherApp(Activity activity, String workspaceFromAnotherApp, String userFromAnotherApp) {
		super(activity, true);
		this.workspaceFromAnotherApp = workspaceFromAnotherApp;
		this.userFromAnotherApp = userFromAnotherApp;
	}

	/**
	 * Field initializers run after the superclass constructor, so getActivity already returns the
	 * activity given to super here.
	 */
	private final AgentService agentService = new AgentService(getActivity());
	private final ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());
	private final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
	private final MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getActivity());
	private final GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
	private final ClearDataService clearDataService = new ClearDataService(getActivity());

	private void clearDataAndGoToPermissionsVerification() {
		clearDataService.releaseForClearData();
		goToPermissionsVerification();
	}

	/**
	 * Index 0 of the agent's pair is compared with the user name and index 1 with the workspace;
	 * equalsIgnoreCase makes "Ops" and "ops" match.
	 */
	private boolean areSameLoginCredentials() {

		Agent agent = agentService.getCurrentAgent();
		String workspace = agent.getLoginAndWorkspace()[1];
		String username = agent.getLoginAndWorkspace()[0];

		return workspace.equalsIgnoreCase(workspaceFromAnotherApp) && username.equalsIgnoreCase(userFromAnotherApp);
	}

	private void goToPermissionsVerification() {
		ActionVerifyPermissions actionVerifyPermissions = new ActionVerifyPermissions(getActivity(), false,
				workspaceFromAnotherApp, userFromAnotherApp);
		getResult().setNextAction(actionVerifyPermissions);
	}

	private boolean thereAreIncompletedHistoricals() {
		return activityHistoricalService.thereAreActivityHistoricals();
	}

	/**
	 * True if any of the three queues has something: activity historicals, media records or geo
	 * positions waiting to be sent.
	 */
	private boolean thereAreReadyToBeSentData() {
		boolean thereAreActivityHistoricalReadyToBeSent = activityHistoricalReadyToBeSentService.thereAreActivityHistoricalToBeSent();
		boolean thereAreMediaHistoricalReadyToBeSent = mediaHistoricalReadyToBeSentService.getRecordsCount() > 0;
		boolean thereAreGeoPositionHistoricalsToSend = geoPositionHistoricalService.getHistoricalsToSendCount() > 0;

		return thereAreActivityHistoricalReadyToBeSent || thereAreMediaHistoricalReadyToBeSent || thereAreGeoPositionHistoricalsToSend;
	}

	@Override
	public void doAction() {

		if (agentService.thereIsAgentOnApp()) {
			if (areSameLoginCredentials()) {
				goToPermissionsVerification();
			} else {
				// Only incomplete historicals bring up the confirmation; the decision moves into
				// the dialog callback, so doAction itself sets no next action on this path.
				if (thereAreIncompletedHistoricals()) {
					getResult().setMessage(new ActionMessage(
							LanguageService.getValue(getActivity(), "general.message"),
							getActivity().getString(R.string.changeUserFromAnotherAppWhenThereAreIncompletedDataMessage),
							ActionMessageType.CONFIRMATION,
							new ActionMessage.ActionMessageCallback() {
								@Override
								public void onMessageDismissed(boolean OKPressed) {
									// Confirming applies the same send-or-clear choice as the
									// branch without incomplete historicals; cancelling sets no
									// next action and finishes the screen.
									if (OKPressed) {

										if (thereAreReadyToBeSentData()) {
											getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(),
													workspaceFromAnotherApp, userFromAnotherApp));
										} else {
											clearDataAndGoToPermissionsVerification();
										}

									} else {
										getResult().setFinishActivity(true);
									}
								}
							}));
				} else {

					if (thereAreReadyToBeSentData()) {
						getResult().setNextAction(new ActionSendDataWhenChangeUserFromAnotherApp(getActivity(),
								workspaceFromAnotherApp, userFromAnotherApp));
					} else {
						clearDataAndGoToPermissionsVerification();
					}
				}
			}
		} else {
			goToPermissionsVerification();
		}
	}

	@Override
	public void undoAction() {}

	@Override
	public void saveStateForRestore() {}

}

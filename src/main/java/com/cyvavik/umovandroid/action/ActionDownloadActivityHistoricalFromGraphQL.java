/*
 * Opens an activity history record named by the id query parameter of a URL. doAction fetches the
 * record from the GraphQL endpoint and turns it into field historicals before showing the sections
 * screen. When the task execution already holds field historicals, doAction asks for confirmation
 * first, and onMessageDismissed resumes the same conversion on Yes. historyId and the response are
 * kept in fields so the conversion can run later from that callback. A failed conversion marks the
 * result for undo, and undoAction cancels the activity task.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.graphql.response.ActivityHistoricalResponseHistory;
import com.cyvavik.umovandroid.graphql.response.ActivityHistoricalResponseWrapper;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.api.DownloadActivityHistoricalFromGraphQLService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.type.ActionMessageType;

public class ActionDownloadActivityHistoricalFromGraphQL extends LinkedAction implements ActionMessage.ActionMessageCallback {

	private long historyId;

	private final String url;

	/**
	 * Filled by doAction; doDownloadActivityHistorical reads its data, so it must only run after a
	 * fetch that returned data.
	 */
	private ActivityHistoricalResponseWrapper activityHistoricalResponseData;

	public ActionDownloadActivityHistoricalFromGraphQL(Activity activity, String url) {
		super(activity);
		this.url = url;
	}

	/**
	 * On success the sections screen is shown even when it has a single register. On failure an
	 * error message is set and undo is requested. In both cases the current activity is marked to
	 * finish.
	 */
	private void doDownloadActivityHistorical() {
		DownloadActivityHistoricalFromGraphQLService downloadService = new DownloadActivityHistoricalFromGraphQLService(getActivity());
		boolean isOk = downloadService.createFieldHistoricalFromActivityHistoricalWrapperResponse(activityHistoricalResponseData.getData(), historyId);
		if(isOk) {
			ActionShowSections actionShowSections = new ActionShowSections(getActivity());
			actionShowSections.setShowSectionsListWithOnlyOneRegister(true);
			getResult().setNextAction(actionShowSections);
		}else {
			getResult().setMessage(getActivity().getString(R.string.fieldHistoricalsCreationFromGraphQLError));
			getResult().setUndo(true);
		}
		getResult().setFinishActivity(true);
	}

	/**
	 * Posts the GraphQL query for this history id with the current agent's central client id, a
	 * JSON content type and the system connection timeout. The agent's JWT token is sent as
	 * Authorization only when it is not empty. Returns the parsed wrapper on success, and null on
	 * a failed request or any exception.
	 */
	private ActivityHistoricalResponseWrapper getActivityHistoricalFromGraphQL(long historyId) {
		try {
			SystemParametersService systemParametersService = new SystemParametersService(getActivity());
			SystemParameters systemParameters = systemParametersService.getSystemParameters();
			HttpConnector httpConnector = new HttpConnector(
					getActivity(),
					systemParameters.getTimeTimeOutConnection()
			);
			httpConnector.setEncoding("UTF-8");
			httpConnector.addRequestProperty("Content-Type", "application/json");

			AgentService agentService = new AgentService(getActivity());
			String jwtToken = agentService.getCurrentAgent().getJwtToken();
			if(!TextUtils.isEmpty(jwtToken))
				httpConnector.addRequestProperty("Authorization", jwtToken);

			long centralClientId = new AgentService(getActivity()).getCurrentAgent().getCentralClientId();
			HttpConnectorResult result = httpConnector.connect(
					SettingsPropertiesService.getInstance().getSettingsProperties().getGraphqlUrl(),
					ActivityHistoricalResponseHistory.getGraphQLRequestString(centralClientId, historyId),
					systemParameters.getTimeTimeOutConnection(),
					false
			);
			if(result.isSuccess())
				return new Gson().fromJson(result.getReceivedDataAsString(), ActivityHistoricalResponseWrapper.class);
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	@Override
	public void doAction() {
		Uri uri = Uri.parse(url);
		String id = uri.getQueryParameter("id");
		// For example, "...?id=42" gives historyId 42; if the id parameter is missing,
		// getQueryParameter returns null and parseLong throws NumberFormatException.
		historyId = Long.parseLong(id);

		AgentService agentService = new AgentService(getActivity());
		// Runs before the fetch, which reads the token from the current agent.
		agentService.loadJwtTokenOnAgent();

		activityHistoricalResponseData = getActivityHistoricalFromGraphQL(historyId);

		if(activityHistoricalResponseData != null && activityHistoricalResponseData.getData() != null) {
			// If field historicals are already held, the conversion waits for the user's answer,
			// which arrives in onMessageDismissed.
			if(TaskExecutionManager.getInstance().getCurrentFieldHistoricals() != null) {
				ActionMessage message = new ActionMessage(LanguageService.getValue(getActivity(), "general.message"), getActivity().getString(R.string.processDashboardExecutionRequestConfirmationAlertMessage),
						ActionMessageType.CONFIRMATION, this);
				message.setCustomYesButton(LanguageService.getValue(getActivity(), "general.yes"));
				message.setCustomNoButton(LanguageService.getValue(getActivity(), "general.no"));
				getResult().setMessage(message);
			}else {
				doDownloadActivityHistorical();
			}
		}else {
			// Covers both a null response and a response without data.
			getResult().setMessage(getActivity().getString(R.string.downloadError));
		}
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void onMessageDismissed(boolean isPositiveButtonPressed) {
		// A No answer leaves the result untouched, so nothing is converted.
		if(isPositiveButtonPressed)
			doDownloadActivityHistorical();
	}

	@Override
	public void undoAction() {
		new ActionCancelActivityTask(getActivity(), false, false, null).executeOnCurrentThread();
	}
}

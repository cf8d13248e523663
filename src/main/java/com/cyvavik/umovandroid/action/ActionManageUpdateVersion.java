/*
 * Decides how to handle a new app version. It settles the download URL, then either reports that
 * there is none, starts ActionDownloadApk directly, or first shows a mandatory or optional update
 * prompt. Declining the optional prompt records in AppRuntime that it was shown, so later runs
 * skip it, and then moves on to the task list.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionManageUpdateVersion extends LinkedAction {

	private static final String DEFAULT_COMPILATION_GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.cyvavik.umovandroid&hl=pt_BR&gl=US";
	private static final String DEFAULT_COMPILATION_NAME = "umovme";
	private final SystemParameters systemParameters;
	private final SettingsProperties settingsProperties;
	private final boolean byPassUpdateVersionMessages;

	public ActionManageUpdateVersion(Activity activity, boolean byPassUpdateVersionMessages) {
		super(activity);
		this.byPassUpdateVersionMessages = byPassUpdateVersionMessages;
		this.systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		settingsProperties = SettingsPropertiesService.getInstance().getSettingsProperties();
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {
		// For the default compilation, an empty update URL falls back to the fixed store page. The
		// URL is written into the SystemParameters object so that the check below and the download
		// both see it.
		if (TextUtils.isEmpty(systemParameters.getNewVersionUrl()) && settingsProperties.getCompilation().equalsIgnoreCase(DEFAULT_COMPILATION_NAME)) {
			systemParameters.setNewVersionUrl(DEFAULT_COMPILATION_GOOGLE_PLAY_URL);
		}

		if (TextUtils.isEmpty(systemParameters.getNewVersionUrl())) {
			getResult().setMessage(getActivity().getString(R.string.withoutUrlUpdateVersion));
		} else {
			ActionDownloadApk actionDownloadApk = new ActionDownloadApk(getActivity(), systemParameters.getNewVersionUrl());
			// When the caller bypasses the messages, the download starts without asking, even for
			// a mandatory update.
			if (byPassUpdateVersionMessages) {
				getResult().setNextAction(actionDownloadApk);
			} else {
				if (systemParameters.isMandatoryUpdateVersion()) {
					// Dismissing the mandatory prompt leads on to the download.
					getResult().setMessage(getActivity().getString(R.string.mandatoryUpdateVersion),
							isPositiveButtonPressed -> setNextActionFromPrompt(actionDownloadApk, isPositiveButtonPressed));
				} else {
					// Once the optional prompt has been declined in this runtime, no message and
					// no next action are set here.
					if (!AppRuntime.getInstance().isOptionalUpdateVersionMessageAlreadyShowed()) {
						getResult().setMessage(new ActionMessage(LanguageService.getValue(getActivity(), "general.message"), getActivity().getString(R.string.optionalUpdateVersion), ActionMessageType.CONFIRMATION,
								isPositiveButtonPressed -> handleOptionalUpdateResult(actionDownloadApk, isPositiveButtonPressed)));
					}
				}
			}
		}

	}

	/**
	 * Lets a message callback outside this class go on to the download (see the mandatory prompt).
	 */
	public static void doDownload(ActionManageUpdateVersion action, ActionDownloadApk actionDownloadApk, boolean userResponse) {
		action.setNextActionFromPrompt(actionDownloadApk, userResponse);
	}

	private void setNextActionFromPrompt(LinkedAction actionDownloadApk, boolean userResponse) {
		getResult().setNextAction(actionDownloadApk);
	}

	/**
	 * A positive answer starts the download. A negative one marks the optional prompt as shown and
	 * returns to the task list.
	 */
	private void handleOptionalUpdateResult(LinkedAction actionDownloadApk, boolean isPositiveButtonPressed) {
		if (isPositiveButtonPressed)
			setNextActionFromPrompt(actionDownloadApk, true);
		else {
			AppRuntime.getInstance().setOptionalUpdateVersionMessageAlreadyShowed(true);
			getResult().setNextAction(new ActionShowTasks(getActivity()));
		}
	}

	@Override
	public void saveStateForRestore() {

	}
}

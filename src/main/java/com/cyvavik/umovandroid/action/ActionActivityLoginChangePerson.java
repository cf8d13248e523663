/*
 * Logs off or switches the user after checking for pending historical records. run counts
 * incomplete activity historicals and several kinds of records ready to send, and then either acts
 * at once or shows a confirmation message. onConfirmMessageYes sends pending data first through
 * ActionChangePersonSendData when anything is ready to send. Otherwise it clears local data, and
 * then either goes to the login or tour screen or logs in online with the given credentials. run
 * must execute first, because it sets the flags and loginService that confirmation relies on.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskCycleExecutionHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;
import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionActivityLoginChangePerson extends ActionBehavior {
	
	private final boolean showConfirmationMessage;
	/**
	 * Activity historicals ready to send, merged with media, geo-position, working-journey and
	 * task-cycle records.
	 */
	private boolean thereAreReadyToBeSentHistoricals;
	private boolean thereAreIncompletedHistoricals;
	private final String workspace;
	private final String user;
	private final String password;
	private LoginService loginService;
	private boolean mustForceDeleteData;
	/**
	 * Set only by the logoff constructor, after the delegated constructor has finished.
	 */
	private boolean onlyLogoff;

	/**
	 * Logoff only: the credentials are null and are never used, because clearData returns before
	 * building a login.
	 */
	public ActionActivityLoginChangePerson(Activity activity, boolean showConfirmationMessage) {
		this(activity, showConfirmationMessage, null, null, null);
		onlyLogoff = true;
	}

	public ActionActivityLoginChangePerson(Activity activity, boolean showConfirmationMessage, String workspace, String user, String password) {
		super(activity, true);
		this.password = password;
		this.showConfirmationMessage = showConfirmationMessage;
		this.workspace = workspace;
		this.user = user;
	}

	private void clearData() {
		ClearDataService service = new ClearDataService(getActivity());
		service.releaseForClearData();
		AppRuntime.getInstance().setGeoPositionHistoricalLogChangeUser(true);
		
		if (onlyLogoff) {
			// loginService is created in run, so this branch needs run to have executed.
			Login login = loginService.createLogin(null, null);
			executeProxyAction(new ActionGoToLoginOrTour(getActivity(), login));
			return;
		}

		Login login = new Login();
		login.setWorkspace(workspace);
		login.setUser(user);
		login.setPassword(password);
		// A forced online login checks the new credentials against the server instead of local
		// data.
		login.setForceOnlineLogin(true);
		executeProxyAction(new ActionDoLogin(getActivity(), login));
	}

	/**
	 * These four helpers split the two flags into exclusive cases; for example, ready=true and
	 * incomplete=false makes only hasReadyToBeSent true.
	 */
	private boolean hasIncompletedActivityHistoricals() {
		return thereAreIncompletedHistoricals && !thereAreReadyToBeSentHistoricals;
	}

	private boolean hasIncompletedAndReadyToBeSentActivityHistoricals() {
		return thereAreReadyToBeSentHistoricals && thereAreIncompletedHistoricals;
	}

	private boolean hasReadyToBeSentActivityHistoricals() {
		return thereAreReadyToBeSentHistoricals && !thereAreIncompletedHistoricals;
	}

	private boolean hasEmptyActivityHistoricals() {
		return !thereAreReadyToBeSentHistoricals && !thereAreIncompletedHistoricals;
	}

	@Override
	public void onConfirmMessageYes() {
		// A forced delete skips sending and clears directly, whatever records are pending.
		if (mustForceDeleteData) {
			clearData();
			return;
		}
		// Anything ready to send goes through the send action first, even when incomplete
		// historicals exist too.
		if (hasReadyToBeSentActivityHistoricals() || hasIncompletedAndReadyToBeSentActivityHistoricals()) {
			ActionChangePersonSendData action = new ActionChangePersonSendData(getActivity(), workspace, user, password, onlyLogoff);
			executeProxyAction(action);
		} else if (hasIncompletedActivityHistoricals() || hasEmptyActivityHistoricals()) {
			clearData();
		}
	}

	@Override
	public void run() {
		boolean thereAreActivityHistoricals = false;
		ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getActivity());

		ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
		this.thereAreIncompletedHistoricals = activityHistoricalService.thereAreActivityHistoricals();
		thereAreReadyToBeSentHistoricals = activityHistoricalReadyToBeSentService.thereAreActivityHistoricalToBeSent();

		MediaHistoricalReadyToBeSentService mediaHistoricalReadyToBeSentService = new MediaHistoricalReadyToBeSentService(getActivity());
		// The other record kinds are ORed together, so one pending record of any kind is enough to
		// set the flag.
		thereAreActivityHistoricals |= mediaHistoricalReadyToBeSentService.getRecordsCount() > 0;

		GeoPositionHistoricalService geoPositionHistoricalService = new GeoPositionHistoricalService(getActivity());
		thereAreActivityHistoricals |= geoPositionHistoricalService.getHistoricalsToSendCount() > 0;

		WorkingJourneyReadyToBeSentService workingJourneyReadyToBeSentService = new WorkingJourneyReadyToBeSentService(getActivity());
		thereAreActivityHistoricals |= workingJourneyReadyToBeSentService.getRecordsCount() > 0;

		ActivityTaskCycleExecutionHistoricalReadyToBeSentService activityTaskCycleHistoricalReadyToBeSentService = new ActivityTaskCycleExecutionHistoricalReadyToBeSentService(
		        getActivity());
		thereAreActivityHistoricals |= activityTaskCycleHistoricalReadyToBeSentService.getRecordsCount() > 0;

		// Other pending records count as ready to send, which routes them through the send action
		// too.
		thereAreReadyToBeSentHistoricals |= thereAreActivityHistoricals;

		loginService = new LoginService(getActivity());
		SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();

		// Without confirmation the user-change denial parameter is never consulted.
		if (!showConfirmationMessage) {
			onConfirmMessageYes();
		} else {
			String message = "";
			// No incomplete historicals gives the plain clear-login prompt. Incomplete ones may be
			// blocked by the system parameter, or else get the clear-data warning.
			if (hasReadyToBeSentActivityHistoricals() || hasEmptyActivityHistoricals()) {
				message = LanguageService.getValue(getActivity(), "confirmClearLogin.confirmClearLogin");
			} else {
				if (systemParameters.isMustDenyClearUser()) {
					// Ends with an error message and shows no confirmation.
					getResult().setMessage(getActivity().getString(R.string.deniedChangeUser));
					return;
				}
				message = LanguageService.getValue(getActivity(), "confirmClearLogin.confirmClearData");
			}

			showConfirmMessage(message);
		}
	}

	/**
	 * Takes effect only if set before onConfirmMessageYes runs.
	 */
	public void setMustForceDeleteData(boolean mustForceDeleteData) {
		this.mustForceDeleteData = mustForceDeleteData;
	}
	

}

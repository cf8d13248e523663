/*
 * Runs the startup steps when the app is entered, then chains to login. doAction loads
 * expressions, on a background thread if a feature toggle allows, and marks the current activity
 * to finish. It then performs a one-time cleanup of multimedia files, moves completed task
 * histories, cancels ongoing geo-position histories and records start times. After checking data
 * version and extraction state and refreshing multimedia links, it builds a login from the
 * workspace and user passed in and sets the next action to either a direct login or the login/tour
 * screen. Apart from expression loading, every step runs on the calling thread in the order
 * written.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.login.ActionDoLogin;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.Date;

public class ActionUMovEnter extends LinkedAction {

	private final SystemParametersService systemParametersService;
	private final UMovUtils uMovUtils;
	/**
	 * Workspace and user handed over by another app; they only feed the login created at the end
	 * of doAction.
	 */
	private final String workspaceFromAnotherApp;
	private final String userFromAnotherApp;
	

	public ActionUMovEnter(Activity activity, String workspace, String user) {
		super(activity);

		this.systemParametersService = new SystemParametersService(getActivity());
		this.uMovUtils = 	new UMovUtils(getActivity());
		
		this.workspaceFromAnotherApp = workspace;
		this.userFromAnotherApp = user;
	}

	@Override
	public void doAction() {
		
		if(new FeatureToggleService(getActivity()).getFeatureToggle().isEnableLoadFormulasOnStartAppTroughtOfSeparatedThread()){
			// The rest of startup does not wait for this thread, so expressions may still be
			// loading when the next action starts.
			Thread loadExpressionsThread = new Thread(() -> loadExpressions());
	    	loadExpressionsThread.start();
		}else{
			// Without the toggle, expressions are loaded synchronously before any other startup
			// step.
			ExpressionsController.getInstance(this.getActivity());
		}
		
		getResult().setFinishActivity(true);
		MultimediaLinksService multimediaLinksService = new MultimediaLinksService(getActivity());
		
		// A first installation deletes the whole directory and sets the flag, so the migration
		// branch below does not run later.
		if(this.isFirstInstallation()){
			uMovUtils.deleteUMovDirectoryFully(getActivity());
			AppRuntime.getInstance().setDotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG();
		}else if(!AppRuntime.getInstance().isDotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG()){
			
			multimediaLinksService.renameLogoFilesToJPGExtension();
			uMovUtils.deleteOnlyFilesOnDirectory(multimediaLinksService.getCompilationsDirectoryPath());
			uMovUtils.deleteOnlyFilesOnDirectory(multimediaLinksService.getCompilationsDirectoryWithOriginalImagePath());
			multimediaLinksService.deleteAll();
			AppRuntime.getInstance().setDotUmovFilesAsDeletedAndLogoFilesAsRenamedToJPG();
		}
		
		// Histories and geo positions are handled before the start times are recorded and the data
		// checks run.
		new TaskExecutionHistoricalService(getActivity()).moveCompletedToReadyToBeSentStructure();

		new GeoPositionHistoricalService(getActivity()).cancelAllOnGoing();
		
		this.setInitialTime();

		DataService dataService = new DataService(getActivity());
		dataService.verifyVersionChange();
		dataService.verifyExtractionError();
		multimediaLinksService.cleanOldestMultimedia();
		multimediaLinksService.loadMultimediaLinks();

		ClearDataService clearDataService = new ClearDataService(getActivity());
		clearDataService.deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation();
		
		LoginService loginService = new LoginService(getActivity());
		Login notLoggedUser = loginService.createLogin(this.workspaceFromAnotherApp, this.userFromAnotherApp);

		
		// The login built here is passed to either next action, so both receive the same workspace
		// and user.
		if(loginService.mustSkipLoginScreen()){
			getResult().setNextAction(new ActionDoLogin(getActivity(), notLoggedUser));
		}else{
			getResult().setNextAction(new ActionGoToLoginOrTour(getActivity(), notLoggedUser));
		}
		
			
	}

	@Override
	public void undoAction() {
	}
	
	private boolean isFirstInstallation(){
		SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();
		long verbas = syncCounterAndVerbasService.getVerbas();
		
		// Only a verbas count of exactly 0 counts as a first installation; any other value returns
		// false.
		if( verbas == 0){
			return true;
		}else{
			return false;
		}
	}

	private void loadExpressions() {

		ExpressionsController.getInstance(this.getActivity());

	}

	private void setInitialTime() {

		DateFormatter dateFormatter = new DateFormatter();

		// Both start-time fields, when empty, get this same timestamp.
		String actualDateStr = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());

		SystemParameters systemParameters = this.systemParametersService.getSystemParameters();

		// verificando para nao alterar o tempo total se ja tiver algum tempo
		
		if("".equals(systemParameters.getAppStartTime())){
			systemParameters.setAppStartTime(actualDateStr);
			this.systemParametersService.update(systemParameters);
		
		}
		
		// Each field is saved as soon as it is filled, so a parameters object with both empty is
		// updated twice.
		if("".equals(systemParameters.getuMovActivityCreateTime())){
			systemParameters.setuMovActivityCreateTime(actualDateStr);
			this.systemParametersService.update(systemParameters);
		}
	}

	@Override
	public void saveStateForRestore() {
		
	}


}

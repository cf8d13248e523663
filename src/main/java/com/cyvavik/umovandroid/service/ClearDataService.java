/*
 * Resets the app's session state in three ways: a full data wipe, a logoff that keeps stored data,
 * and a return to the login screen after showing a message. releaseForClearData deletes media
 * files, caches and all table contents, then clears static in-memory state and reloads theme,
 * background and execution state. releaseForLogoff clears the same static state and closes the
 * database without deleting anything. Both message methods stop push reception and clear state at
 * once, then hand the optional wipe and the navigation to a Runnable passed to the message dialog.
 * The shared restartResources step reloads execution state and, when asked, recreates directories
 * and the activity background.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionResetApp;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.hidebyexpressionvalidation.ActivityTasksAndSectionsHiddenByValidationExpression;
import com.cyvavik.umovandroid.sync.MediaSyncController;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.larepublica.expanableTaskSection.TaskListState;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.theme.CustomActivityBackground;

import java.util.List;

public class ClearDataService extends Service {
	/**
	 * Within this class, these six services are built once here and used only by
	 * deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation; the other
	 * methods create fresh services on each call.
	 */
	public final TaskService taskService;
	public final SectionService sectionService;
	public final FieldHistoricalService fieldHistoricalService;
	public final ActivityHistoricalService activityHistoricalService;
	public final ExecutionStateService executionStateService;
	public final ActivityTaskService activityTaskService;

	public ClearDataService(Context context) {
		super(context);
		taskService = new TaskService(getContext());
		sectionService = new SectionService(getContext());
		fieldHistoricalService = new FieldHistoricalService(getContext());
		activityHistoricalService = new ActivityHistoricalService(getContext());
		executionStateService = new ExecutionStateService(getContext());
		activityTaskService = new ActivityTaskService(getContext());
	}

	/**
	 * Loads the current agent, clears its memorize-password flag and persists it through update;
	 * called only by showMessageAndBackToLoginScreen, before the message is shown.
	 */
	private void disableMemorizePasswordOnAgent() {
		AgentService agentService = new AgentService(getContext());
		Agent currentAgent = agentService.getCurrentAgent();
		currentAgent.setMemorizePassword(false);
		agentService.update(currentAgent);
	}

	/**
	 * Media, image, video, audio and document files are deleted before the database transaction
	 * starts, so a failed table wipe does not bring those files back.
	 */
	private void deleteData() {
		new MultimediaLinksService(getContext()).deleteAllMultimediaFiles();
		new ImageService(getContext()).deleteAllImageFiles();
		new VideoService(getContext()).deleteAllVideoFiles();
		new AudioPlayerAndRecorderService(getContext()).deleteAllAudioFiles();
		new DocumentService(getContext()).deleteAllDocumentFiles();
		SyncCounterAndVerbasService.getInstance().clear();
		// setTransactionSuccessful is reached only if the table wipe returns normally, and the
		// finally ends the transaction in every case, even when the wipe throws.
		try {
			// Mark that transaction starts
			DataBaseManager.getInstance(getContext()).beginDatabaseTransaction();
			// Delete all the data on the tables
			DataBaseManager.getInstance(getContext()).deleteTablesContentOnDataReset(true);
			// Mark that all procedures for update finished with no exceptions
			DataBaseManager.getInstance(getContext()).setTransactionSuccessful();
		} finally {
			// Mark that transaction ends
			DataBaseManager.getInstance(getContext()).endDataBaseTransaction();
		}
	}

	/**
	 * Clears static singletons and flags for task execution, login state, system parameters,
	 * execution state, web routing, the hidden-by-expression cache and downtime. All four public
	 * exit methods call it.
	 */
	private void releaseMemoryInstances() {
		TaskExecutionManager.resetExecution();
		TaskExecutionManager.setCheckGPSOnMenuAlreadyDone(false);
		TaskExecutionManager.clearValueToFindOnTasksSearch();
		TaskExecutionManager.setModeShowTasks(0);
		AgentService.setAgentLogged(false);
		SystemParametersService.releaseInstanceSystemParameters();
		ExecutionStateService.releaseExecutionState();
		WebRouterManager.clear();
		ActivityTasksAndSectionsHiddenByValidationExpression.clearInstance();
		UMovApplication.getInstance().setDowntime(0);
	}

	/**
	 * Called only by releaseForClearData, after deleteData, so the theme is reloaded and the
	 * current version saved once the wipe is done.
	 */
	private void releaseAgentRefreshBackgroundAndSaveCurrentVersion() {
		Context context = getContext();
		new AgentService(context).releaseAgent();
		CustomActivityBackground.releaseInstance();
		new CustomThemeService(context).loadCustomTheme();
		new VersionService(context).saveCurrentVersion();
	}

	/** Released static instances of memory. */
	public void releaseForClearData() {
		// Push stop, image disk cache, runtime data and the stored task-execution record are
		// cleared before deleteData. restartResources(true) runs last, so directories and the
		// background are recreated after deleteData has removed files.
		FenviLixService.getInstance().stopReceivePushNotification(getContext());
		new PicassoService(getContext()).clearImageDiskCache();
		AppRuntime.getInstance().clearData();
		new TaskExecutionManagerStorableService(getContext()).resetSingleRecord(true);
		deleteData();
		releaseMemoryInstances();
		releaseAgentRefreshBackgroundAndSaveCurrentVersion();
		new TaskListState(getContext()).removeTaskListState();
		MediaSyncController.getInstance().releaseInstance();
		TraveledDistanceService.getInstance(getContext()).clearTraveledDistance();
		restartResources(true);
	}

	/** Released static instances of memory. */
	public void releaseForLogoff() {
		// Deletes no files or tables: it marks the user logged out, disconnects chat and closes
		// the database. It then calls restartResources(false), which reloads execution state only.
		FenviLixService.getInstance().stopReceivePushNotification(getContext());
		releaseMemoryInstances();
		new MobileParametersService(getContext()).updateUserLoggedOut(true);
		new TaskListState(getContext()).removeTaskListState();
		new ChatService(getContext()).disconnectFromSendBird();
		MediaSyncController.getInstance().releaseInstance();
		DataBaseManager.getInstance(getContext()).closeDataBase();
		restartResources(false);
	}

	/** Shows a message and back to start point */
	public void showMessageAndBackToLoginScreen(String message, final boolean releaseData) {
		// State release, password-memory reset and restartResources(true) run before the message
		// appears. When releaseData is true, the callback runs releaseForClearData, which repeats
		// releaseMemoryInstances and restartResources after the wipe.
		FenviLixService.getInstance().stopReceivePushNotification(getContext());
		releaseMemoryInstances();
		disableMemorizePasswordOnAgent();
		restartResources(true);
		MobileParametersService mobileParametersService = new MobileParametersService(getContext());
		mobileParametersService.forceNextLoginOnline(true);
		MaterialDesignShowMessageService show = MaterialDesignShowMessageService.getInstance();
		show.showSimpleMessage(ViewController.getCurrentActivity(), null, message, new Runnable() {
			@Override
			public void run() {
				if (releaseData) {
					releaseForClearData();
				}
				showLoginScreen();
			}
		}, false, null);
	}

	/**
	 * Always reloads the execution state that releaseMemoryInstances released. With true, it also
	 * recreates the app directories and the custom background; true comes from the clear-data and
	 * login-message paths, false from logoff.
	 */
	private void restartResources(boolean releaseResources) {
		new ExecutionStateService(getContext()).loadExecutionState();
		if (releaseResources) {
			UMovApplication.getInstance().createDirectories();
			CustomActivityBackground.getInstance().loadActivityBackground(getContext());
		}
	}

	/** Shows a message and back to start point */
	public void showMessageAndBackToStartAfterExtractionError(String message, final SyncHeader syncHeader) {
		// Unlike the login-message variant, this resets data through DataService.resetData(true)
		// before the message shows. The callback goes to the login screen only when
		// mustShowLoginScreen allows it.
		FenviLixService.getInstance().stopReceivePushNotification(getContext());
		releaseMemoryInstances();
		DataService dataService = new DataService(getContext());
		dataService.resetData(true);
		MobileParametersService mobileParametersService = new MobileParametersService(getContext());
		mobileParametersService.forceNextLoginOnline(true);
		MaterialDesignShowMessageService show = MaterialDesignShowMessageService.getInstance();
		show.showSimpleMessage(ViewController.getCurrentActivity(), null, message, new Runnable() {
			@Override
			public void run() {
				if (mustShowLoginScreen(syncHeader)) {
					showLoginScreen();
				}
			}
		}, false, null);
	}

	/**
	 * A missing header or any non-zero stat shows login. For example, stat 0 gives false, so only
	 * the message is shown; stat 3 gives true.
	 */
	private boolean mustShowLoginScreen(SyncHeader syncHeader) {
		return ((syncHeader == null) || (syncHeader.getStat() != 0));
	}

	/**
	 * Both message callbacks use this reset action on the activity that is current when the
	 * callback runs.
	 */
	private void showLoginScreen() {
		new ActionResetApp(ViewController.getCurrentActivity()).execute();
	}

	/**
	 * For each stored execution state whose incomplete section exists and is a consultation
	 * section, this deletes that section's field historicals. It may cancel the activity, then
	 * deletes the state. States with a missing or non-consultation section are left untouched.
	 */
	public void deleteActivityHistoricalsAndFieldHistoricalsWhenCurrentSectionIsConsultation() {
		DataResult<ExecutionState> executionStateResults = executionStateService.retrieveAll();
		List<ExecutionState> queryResult = executionStateResults.getQueryResult();
		for (ExecutionState executionState : queryResult) {
			Section section = sectionService.retrieveById(executionState.getIncompleteItemSectionId());
			if ((section != null) && (section.isConsultationSection())) {
				long activityHistoricalId = executionState.getIncompleteActivityHistoricalId();
				fieldHistoricalService.deleteByActivityHistorical(activityHistoricalId);
				ActivityHistorical activityHistorical = activityHistoricalService.retrieveById(executionState.getIncompleteActivityHistoricalId());
				if (activityHistorical != null) {
					// The field historicals were deleted just above, so this check normally finds
					// none. The activity is cancelled with the looked-up activity and task only
					// when the historical itself still exists.
					if (fieldHistoricalService.retrieveByActivityHistorical(activityHistorical.getId()).getQueryResult().isEmpty()) {
						long activityId = executionState.getIncompleteItemActivityId();
						activityTaskService.cancelActivity(
								activityHistorical,
								activityTaskService.retrieveById(activityId),
								taskService.retrieveById(executionState.getIncompleteItemTaskId()),
								true);
					}
				}
				// The execution state is deleted whether or not the activity was cancelled.
				executionStateService.delete(executionState);
			}
		}
	}
}

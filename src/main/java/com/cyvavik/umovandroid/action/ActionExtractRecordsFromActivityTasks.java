/*
 * Runs a data extraction when no sync is in progress, then updates the tasks screen from the
 * outcome. doAction disables user interaction on the UI thread and calls ExtractionService on the
 * calling thread with a new header and result. It then branches on the SyncResult. On success,
 * tasks are reloaded, the screen is refreshed, and a one-thread executor confirms tasks and may
 * run a background sync. On failure, interaction is re-enabled and a follow-up action or message
 * is chosen from the device status. Screen work only happens when the activity is an
 * ActivityTasks.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.util.Log;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.DeviceChangedStatus;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.ClearDataService;
import com.cyvavik.umovandroid.service.ExtractionService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.sync.BackgroundSyncHelper;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ActionExtractRecordsFromActivityTasks extends LinkedAction {
	private final TaskService taskService;
	private final ClearDataService clearDataService;

	public ActionExtractRecordsFromActivityTasks(Activity activity) {
		super(activity, false);
		taskService = new TaskService(getActivity());
		clearDataService = new ClearDataService(getActivity());
	}

	@Override
	public void saveStateForRestore() {
		// Empty
	}

	@Override
	public void undoAction() {
		// Empty
	}

	@Override
	public void doAction() {

		// While a sync is already running, nothing happens: no snackbar, no message and no next
		// action.
		if (UMovApplication.getInstance().thereIsNoRunningDataSync()) {
			showExtractionSnackBarAndDisableUserInteraction();
			try {
				ExtractionService extractionService = new ExtractionService(getActivity());

				// A new header and result are passed in, and the result is read after
				// startExtraction returns; the branches below depend on what it holds then.
				SyncHeader header = new SyncHeader();
				header.setStat(-1);

				SyncResult result = new SyncResult();

				extractionService.startExtraction(null, header, result, null, null, getProcessingDialog());

				if (result.isStatusOk()) {
					
					reloadActivityTasksAndEnableUserInteraction();
					
				} else if (!result.isInvalidLoginFromInsideApplication()) {
					
					// Failures flagged as an invalid login from inside the application skip this
					// branch: there is no re-enable, no next action and no message.
					enableUserInteraction();
					
					// Three device statuses each lead to a follow-up action. For the two absence
					// cases the boolean is false for out of working journey and true for scheduled
					// absence. Any other status puts the result's message on this action's result.
					if (result.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.DEPRECATED_DEVICE) {
						getResult().setNextAction(new ActionDeprecatedDeviceFlow(getActivity(), result.getDeviceChangedStatus().getMessage()));
					} else if (result.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.OUT_OF_WORKING_JOURNEY) {
						getResult().setNextAction(new ActionOutOfWorkingJourneyOrScheduledAbsence(getActivity(), result.getDeviceChangedStatus().getMessage(), false, header));
					} else if (result.getDeviceChangedStatus().getStatus() == DeviceChangedStatus.Status.SCHEDULED_ABSENCE) {
						getResult().setNextAction(new ActionOutOfWorkingJourneyOrScheduledAbsence(getActivity(), result.getDeviceChangedStatus().getMessage(), true, header));
					} else {
						getResult().setMessage(result.getMessage());
					}
				}
			} catch (Exception e) {
				// Any exception thrown during extraction or result handling is passed, with its
				// message, to the clear-data service.
				clearDataService.showMessageAndBackToStartAfterExtractionError(e.getMessage(), null);
			}
		}
	}

	private void reloadActivityTasksAndEnableUserInteraction() {
		// Tasks load on the calling thread before the UI refresh is posted, so the refresh runs
		// after loading has finished.
		taskService.loadTasks();
		getActivity().runOnUiThread(() -> reloadTasksAndForegroundSync());
	}

	private void showExtractionSnackBarAndDisableUserInteraction() {
		getActivity().runOnUiThread(() -> showExtractionSnackBarOnTasks());
	}

	private void doForegroundSyncAfterExtractDataFromBackgroundSync() {
		final BackgroundSyncHelper backgroundSyncHelper = new BackgroundSyncHelper(getActivity());
		// The single-thread executor keeps confirmTasks and the optional sync off the UI thread.
		// Calling shutdown right after execute still lets the queued job run, and the thread ends
		// once it is done.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> runForegroundSyncAfterExtraction(backgroundSyncHelper));
		executor.shutdown();
	}

	private void reloadTasksAndForegroundSync() {
		Activity activity = getActivity();
		if (activity instanceof ActivityTasks) {
			final ActivityTasks tasks = (ActivityTasks) activity;
			try {
				tasks.reloadTasksAfterDataExtraction();
				// The sync is started only if the screen reload returns without throwing. An
				// exception from either call is logged and not rethrown.
				doForegroundSyncAfterExtractDataFromBackgroundSync();
			} catch (Exception e) {
				Log.e("uMov", e.toString());
			}
		}
	}

	private void showExtractionSnackBarOnTasks() {
		if (getActivity() instanceof ActivityTasks) {
			final ActivityTasks tasks = (ActivityTasks) getActivity();
			tasks.showExtractionSnackBarAndDisableUserInteraction();
		}
	}

	private void enableUserInteraction() {
		getActivity().runOnUiThread(() -> enableUserInteractionOnTasks());
	}

	private void enableUserInteractionOnTasks() {
		if (getActivity() instanceof ActivityTasks) {
			final ActivityTasks tasks = (ActivityTasks) getActivity();

			tasks.enableUserInteraction();
		}
	}

	private void runForegroundSyncAfterExtraction(final BackgroundSyncHelper backgroundSyncHelper) {
		backgroundSyncHelper.confirmTasks();
		if (mustDoBackgroundSyncAfterExtractData()) {
			backgroundSyncHelper.doBackgroundSync();
		}
		// The force flag is cleared after every run, whether or not it triggered the sync, so one
		// request covers one extraction.
		AppRuntime.getInstance().setForceBackgroundSyncAfterExtractDataFromBackgroundSync(false);
	}

	private boolean mustDoBackgroundSyncAfterExtractData() {
		return AppRuntime.getInstance().isForceBackgroundSyncAfterExtractDataFromBackgroundSync();
	}
}

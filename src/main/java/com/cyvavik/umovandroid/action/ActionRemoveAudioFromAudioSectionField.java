/*
 * Asks the user to confirm deleting the recorded audio of an audio field; the confirmation is
 * returned as a message on the action result, and its callback does the work. On OK the audio is
 * stopped, the player is released and the answer's file is deleted. Only if the delete succeeds is
 * the answer cleared, its field historical removed from memory and database, the fields pages
 * marked as changed, and the component's layout refreshed on the UI thread. A failed delete shows
 * a toast instead, and cancelling changes nothing.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.widget.Toast;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionRemoveAudioFromAudioSectionField extends LinkedAction {

	private TTAudioRecorder audioRecorderSectionField;

	public ActionRemoveAudioFromAudioSectionField(Activity activity, TTAudioRecorder audioRecorderSectionField) {
		super(activity);
		this.audioRecorderSectionField = audioRecorderSectionField;
	}

	@Override
	public void doAction() {
		String keyMessage = "";
		String messageAudioDelete = getActivity().getResources().getString(R.string.deleteAudioConfirmation);
		ActionMessage actionMessage = new ActionMessage(keyMessage, messageAudioDelete,
				ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
					@Override
					public void onMessageDismissed(boolean ok) {
						if (ok) {
							// The answer is read before anything changes, because it is the value
							// deleteFile receives.
							String answer = audioRecorderSectionField.getAnswer();
							audioRecorderSectionField.getAudioPlayerAndRecorderService().stopAudio();
							audioRecorderSectionField.getAudioPlayerAndRecorderService().releasePlayer();
							UMovUtils uMovUtils = new UMovUtils(getActivity());
							boolean deleted = uMovUtils.deleteFile(answer);
							if (deleted) {
								try {
									// Any exception from clearing the answer is ignored, so the
									// historical removal below still happens.
									audioRecorderSectionField.setAnswer("");
								} catch (Exception e) {
								}

								FieldHistoricalService fieldHistoricalService = new FieldHistoricalService(
										getActivity());
								fieldHistoricalService.removeFieldHistoricalFromMemoryAndDatabaseByFieldHistoricalId(
										audioRecorderSectionField, TaskExecutionManager.getInstance());
								// Marks the page as changed by the user and records that media was
								// deleted, for the fields pages manager.
								FieldsPagesManager.getInstance().onValueChangedByUser();								
								FieldsPagesManager.getInstance().setManualPageFeedOccurredOrMediaDeleted(true);

								invokeShowRecorderOrPlayerLayout(ActionRemoveAudioFromAudioSectionField.this);
							} else {

								invokeShowDeleteFileErrorMessage(ActionRemoveAudioFromAudioSectionField.this);
							}
						}
					}
				});
		getResult().setMessage(actionMessage);
	}

	/**
	 * Static entry point that lets the confirmation callback reach the private error display.
	 */
	public static void invokeShowDeleteFileErrorMessage(ActionRemoveAudioFromAudioSectionField action) {
		action.showDeleteFileErrorMessage();
	}

	private void showDeleteFileErrorMessage() {
		// The toast is posted with runOnUiThread, so it shows on the UI thread whatever thread the
		// callback runs on.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				String mediaFileSystemDeleteErrorMessage = getActivity().getResources()
						.getString(R.string.mediaFileSystemDeleteErrorMessage);
				Toast.makeText(getActivity(), mediaFileSystemDeleteErrorMessage, Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Static accessor that lets the posted Runnable reach the private recorder field.
	 */
	public static TTAudioRecorder getAudioRecorderSectionField(ActionRemoveAudioFromAudioSectionField action) {
		return action.audioRecorderSectionField;
	}

	public static void invokeShowRecorderOrPlayerLayout(ActionRemoveAudioFromAudioSectionField action) {
		action.showRecorderOrPlayerLayout();
	}

	private void showRecorderOrPlayerLayout() {
		// The layout switch is posted to the UI thread because it changes the component's views.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				getAudioRecorderSectionField(ActionRemoveAudioFromAudioSectionField.this)
						.showRecorderOrPlayerLayout();
			}
		});
	}

	@Override
	public void undoAction() {

	}

	@Override
	public void saveStateForRestore() {
	}

}

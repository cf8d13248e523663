/*
 * Shows task GPS alerts one at a time from a queue that Intents fill. readDataFromIntent replaces
 * the queue when given a "new" array and adds unseen items when given an "append" array; it also
 * updates the can-execute flag and the enter/leave type. onCreateBusiness reads the launch Intent,
 * onNewIntent reads later ones, and refreshAlert runs after onNewIntent and on every resume.
 * refreshAlert closes the activity when the queue is empty; otherwise it shows the head item
 * unless that item is already shown. The yes button runs the execute action, and the dismissal
 * callback runs the don't-execute action with the queue.
 */
package com.cyvavik.umovandroid.view;

import android.content.Intent;
import android.os.Bundle;


import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionTaskGPSExecutionAlertDontExecute;
import com.cyvavik.umovandroid.action.ActionTaskGPSExecutionAlertExecute;
import com.cyvavik.umovandroid.model.TaskGPSExecutionAlertData;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.LinkedList;
import java.util.List;

public class ActivityTaskGPSExecutionAlert extends TTActivity
{
	public final static String ID_EXTRA_ALERT_DATA_ARRAY_NEW         = "com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert.alertDataArrayNew";
	public final static String ID_EXTRA_ALERT_DATA_ARRAY_APPEND      = "com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert.alertDataArrayAppend";
	public final static String ID_EXTRA_CAN_EXECUTE_NOW              = "com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert.canExecuteNow";
	public final static String ID_EXTRA_EXECUTION_TYPE               = "com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert.executionType";

	public final static int EXECUTION_TYPE_ENTER       = 0;
	public final static int EXECUTION_TYPE_LEAVE       = 1;

	/**
	 * Only the head of this queue is ever shown. The contains check uses equals, so items equal to
	 * one already queued are skipped.
	 */
	private List<TaskGPSExecutionAlertData> alertDataQueue    = new LinkedList<>();
	private boolean canExecuteNow = false;
	private int executionType;

	/**
	 * The item whose dialog is open, or null when no dialog is open. Null lets refreshAlert show
	 * the head again.
	 */
	private TaskGPSExecutionAlertData currentAlertData;

	private androidx.appcompat.app.AlertDialog alertDialog;


	@Override
	public void onCreateBusiness(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_task_gpsexecution_alert);
		
		readDataFromIntent(getIntent());
	}

	@Override
	public void applyCustomTheme()
	{
	}
	
	private Runnable createDismissAlertCallback(final long taskIdFromAlert)
	{
		return new Runnable() {
			@Override
			public void run()
			{
				// State is cleared before the action runs, so a later refreshAlert treats the head
				// as not shown.
				alertDialog = null;
				currentAlertData = null;

				new ActionTaskGPSExecutionAlertDontExecute(ActivityTaskGPSExecutionAlert.this, taskIdFromAlert, ActivityTaskGPSExecutionAlert.this.alertDataQueue, executionType).execute();
			}
		};
	}
	
	private Runnable createYesCallback(final long taskIdFromAlert, final long activityIdFromAlert)
	{
		return new Runnable() {
			@Override
			public void run()
			{
				// The yes path leaves alertDialog and currentAlertData set.
				new ActionTaskGPSExecutionAlertExecute(ActivityTaskGPSExecutionAlert.this, taskIdFromAlert, activityIdFromAlert, executionType).execute();
			}
		};
	}
	
	private void dismissCurrentAlertDialog()
	{
		if (alertDialog != null)
			alertDialog.dismiss();
		
		alertDialog = null;
		currentAlertData = null;
	}
	
	private String getAddressForMessage(TaskGPSExecutionAlertData alertData)
	{
		// The result is the R.string.at text wrapped in spaces and followed by the address; it is
		// appended after the activity text in the message.
		return new StringBuilder(" " + getString(R.string.at) + " ").append(alertData.getLocationAddress()).toString();
	}
	
	private void pushAlertDataArrayToQueue(TaskGPSExecutionAlertData[] alertDataArray)
	{
		for (TaskGPSExecutionAlertData alertDataFromArray: alertDataArray)
		{
			if (!alertDataQueue.contains(alertDataFromArray))
				alertDataQueue.add(alertDataFromArray);
		}
	}
	
	private void readDataFromIntent(Intent intent)
	{
		if (intent.hasExtra(ID_EXTRA_ALERT_DATA_ARRAY_NEW))
		{
			// A new array drops any queued items, then goes through the same duplicate-skipping
			// push as an append.
			alertDataQueue = new LinkedList<>();

			TaskGPSExecutionAlertData[] alertDataArray = (TaskGPSExecutionAlertData[])intent.getSerializableExtra(ID_EXTRA_ALERT_DATA_ARRAY_NEW);
			
			pushAlertDataArrayToQueue(alertDataArray);

		}
		
		if (intent.hasExtra(ID_EXTRA_ALERT_DATA_ARRAY_APPEND))
		{
			TaskGPSExecutionAlertData[] alertDataArray = (TaskGPSExecutionAlertData[])intent.getSerializableExtra(ID_EXTRA_ALERT_DATA_ARRAY_APPEND);
			
			pushAlertDataArrayToQueue(alertDataArray);
		}

		if (intent.hasExtra(ID_EXTRA_CAN_EXECUTE_NOW))
		{
			// These values change only when their extra is present, so an Intent without them
			// keeps the earlier values.
			canExecuteNow = intent.getBooleanExtra(ID_EXTRA_CAN_EXECUTE_NOW, false);
		}

		if (intent.hasExtra(ID_EXTRA_EXECUTION_TYPE))
		{
			executionType = intent.getIntExtra(ID_EXTRA_EXECUTION_TYPE, EXECUTION_TYPE_ENTER);
		}
	}

	@Override
	public synchronized void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		readDataFromIntent(intent);
		
		refreshAlert();
	}

	@Override
	public synchronized void onResume()
	{
		super.onResume();

		refreshAlert();
	}
	
	private synchronized void refreshAlert()
	{
		if (alertDataQueue.isEmpty())
		{
			finish();
		}
		else {

			TaskGPSExecutionAlertData firstItemInQueue = alertDataQueue.get(0);

			// For example, on resume with the head already shown, nothing happens. After a new
			// Intent puts a different item first, the old dialog is dismissed and the new head is
			// shown.
			if(currentAlertData == null || !firstItemInQueue.equals(currentAlertData)){
				showAlert(firstItemInQueue);
			}


		}
	}

	private synchronized void showAlert(final TaskGPSExecutionAlertData alertData)
	{
		// Any open dialog is dismissed first, so only one is on screen.
		this.dismissCurrentAlertDialog();


		currentAlertData = alertData;
		String title;

		// Any execution type other than EXECUTION_TYPE_ENTER gets the left-radius title.
		if(executionType == EXECUTION_TYPE_ENTER){
			title = getString(R.string.taskGPSExecutionEnteredRadiusAlertTitle, alertData.getTaskDescription());
		}else {
			title = getString(R.string.taskGPSExecutionLeftRadiusAlertTitle, alertData.getTaskDescription());
		}

		String yesButton = LanguageService.getValue(this, "general.yes");
		String noButton = LanguageService.getValue(this, "general.no");


		// canExecuteNow chooses between a yes/no question ending in "?" and a notice ending in "."
		// whose only callback is the dismissal one.
		if (canExecuteNow)
		{
			String message = getString(R.string.taskGPSExecutionEnteredOrLeftRadiusAlertQuestion, alertData.getActivityDescription()) + getAddressForMessage(alertData);

			 message += "?";

			alertDialog = MaterialDesignShowMessageService.getInstance().showConfirmationMessage(this, title, message, yesButton, noButton, createYesCallback(alertData.getTaskId(), alertData.getActivityId()), createDismissAlertCallback(alertData.getTaskId()));

		}
		else
		{
			String message = getString(R.string.taskGPSExecutionEnteredOrLeftRadiusAlertAdvice, alertData.getActivityDescription()) + getAddressForMessage(alertData);
			message += ".";

			alertDialog = MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, title, message, createDismissAlertCallback(alertData.getTaskId()), false ,null );

		}
	}
}

/*
 * Handles the user declining to execute a task from a GPS-triggered alert. doAction records that
 * the alert was shown for the task, in the entering or leaving case chosen by executionType, then
 * removes the head of the alert queue and filters out obsolete alerts. If nothing remains the
 * activity is finished; otherwise the result carries an intent that reopens the alert screen with
 * the remaining alerts.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.TaskGPSExecutionAlertData;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TaskGPSStateService;
import com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert;

import java.util.LinkedList;
import java.util.List;

public class ActionTaskGPSExecutionAlertDontExecute extends LinkedAction {
	
	private final long taskId;
	private final int executionType;
	/**
	 * The head of this queue is the alert being dismissed; the list itself is only read and
	 * copied, never changed.
	 */
	private final List<TaskGPSExecutionAlertData> currentAlertDataQueue;

	public ActionTaskGPSExecutionAlertDontExecute(Activity activity, long taskId, List<TaskGPSExecutionAlertData> currentAlertDataQueue, int executionType) {
		super(activity);
		this.taskId = taskId;
		this.currentAlertDataQueue = currentAlertDataQueue;
		this.executionType = executionType;
	}

	@Override
	public void undoAction() {
	}

	@Override
	public void doAction() {
		
		List<TaskGPSExecutionAlertData> newDataQueue = this.removeCurrentAndObsoletesAlertsFromQueue();
		if(newDataQueue.isEmpty()){
			
			getResult().setFinishActivity(true);
			
		}else{
			
			this.refreshAlert(newDataQueue);
		}
		
	}
	
	private List<TaskGPSExecutionAlertData> removeCurrentAndObsoletesAlertsFromQueue() {
		
		TaskGPSExecutionService gpsExecutionService = new TaskGPSExecutionService(getActivity());
		TaskGPSStateService gpsStateService = new TaskGPSStateService(getActivity());
		
		// 0: alert raised when entering the radius
		if(executionType == 0){
			// Any executionType other than 0 is treated as the leaving-radius case.
			gpsStateService.markTaskAsAlertShownSinceEnteredRadius(taskId);
		}else{
			gpsStateService.markTaskAsAlertShownSinceLeftRadius(taskId);
		}
		
		// Working on a copy leaves the caller's queue untouched.
		List<TaskGPSExecutionAlertData> newQueue = new LinkedList<TaskGPSExecutionAlertData>(currentAlertDataQueue);
		
		if(!newQueue.isEmpty()){
			// The empty check keeps remove(0) from failing when the queue arrives empty.
			newQueue.remove(0);
		}
		
		List<TaskGPSExecutionAlertData> filteredQueue = gpsExecutionService.filterObsoleteAlertDataFromList(newQueue, executionType);
		
		return filteredQueue;
	}

	private void refreshAlert(List<TaskGPSExecutionAlertData> newDataQueue) {
		
		Intent intent = new Intent(getActivity(), ActivityTaskGPSExecutionAlert.class);
		TaskGPSExecutionAlertData[] array = new TaskGPSExecutionAlertData[newDataQueue.size()];
		newDataQueue.toArray(array);
		// The remaining alerts are handed over as an array under this key, for the alert screen to
		// show next.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert.alertDataArrayNew", array);
		// The two flags are separate single bits, so adding them gives the same value as OR-ing
		// them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY+Intent.FLAG_ACTIVITY_SINGLE_TOP);
		getResult().setIntent(intent);
		
	}
	
	public void saveStateForRestore(){
	}

}

/*
 * Keeps task execution historicals that are queued for sending, separate from the pending store
 * handled by TaskExecutionHistoricalService. Rows enter in two ways. They can be created directly
 * as begin (type 0) or end (type 1) records, stamped with the current time and sync counter. Or a
 * begin record can be moved out of the pending store. deleteSentHistoricals and deleteByTaskId
 * remove rows afterwards, and changeTaskIds keeps their task ids current.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Date;
import java.util.List;

public class TaskExecutionHistoricalReadyToBeSentService extends CrudService<TaskExecutionHistorical>{

	public final TaskExecutionHistoricalReadyToBeSentDAO readyToBeSentDAO;
	
	public TaskExecutionHistoricalReadyToBeSentService(Context context) {
		super(new TaskExecutionHistoricalReadyToBeSentDAO(context));
		this.readyToBeSentDAO = (TaskExecutionHistoricalReadyToBeSentDAO) getDAO();
	}

	/**
	 * Each change rewrites the stored task id from the current id to the new one, in list order.
	 */
	public void changeTaskIds(List<TaskIdChange> taskIdChangeList){
		for (TaskIdChange taskIdChange : taskIdChangeList){
			long oldTaskId = taskIdChange.getCurrentId();
			long newTaskId = taskIdChange.getNewId();
			readyToBeSentDAO.replaceTaskIdWithCentralId(oldTaskId, newTaskId);
		}
	}

	/**
	 * Builds the same begin record as
	 * TaskExecutionHistoricalService.createExecutionBeginHistorical but writes it straight into
	 * this store, bypassing the pending one. It returns the created object to the caller.
	 */
	public TaskExecutionHistorical createExecutionBeginHistoricalToSendImediately(long taskId, boolean executionInBackground) {
		TaskExecutionHistorical historical = new TaskExecutionHistorical();
		historical.setTaskId(taskId);
		historical.setBackgroundExecution(executionInBackground);

		// 0 = begin historical
		historical.setHistoricalType(0);

		DateFormatter dateFormatter = new DateFormatter();
		Date actualDateAndTime = new Date();
		String actualAndTimeStringFormat = dateFormatter.convertDateAndTimeToStringInternalFormat(actualDateAndTime);
		historical.setDateAndTime(actualAndTimeStringFormat);

		SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();
		long syncCounter = syncCounterAndVerbasService.getSyncCounter();
		historical.setSyncCounter(syncCounter);

		create(historical);

		return historical;
	}

	/**
	 * An end record also carries the id of the activity historical it closes, which links it to a
	 * specific activity run; nothing is returned.
	 */
	public void createExecutionEndHistorical(long taskId, long activityHistoricalId, boolean executionInBackground) {

		TaskExecutionHistorical historical = new TaskExecutionHistorical();
		historical.setTaskId(taskId);
		historical.setBackgroundExecution(executionInBackground);

		// 1 = end historical
		historical.setHistoricalType(1);

		DateFormatter dateFormatter = new DateFormatter();
		Date actualDateAndTime = new Date();
		String actualAndTimeStringFormat = dateFormatter.convertDateAndTimeToStringInternalFormat(actualDateAndTime);
		historical.setDateAndTime(actualAndTimeStringFormat);

		SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();
		long syncCounter = syncCounterAndVerbasService.getSyncCounter();
		historical.setSyncCounter(syncCounter);

		historical.setActivityHistoricalId(activityHistoricalId);

		create(historical);
	}

	public DataResult<TaskExecutionHistorical> deleteByTaskId(long taskId){
		return readyToBeSentDAO.deleteByTaskId(taskId);
	}

	public DataResult<TaskExecutionHistorical> deleteSentHistoricals(List<Long> sentHistoricalList){
		return readyToBeSentDAO.deleteSentHistoricals(sentHistoricalList);
	}
	
	/**
	 * The order matters. The record is first deleted from the pending store while it still has
	 * that store's id. The id is then cleared to 0 and the sync counter refreshed to the current
	 * value before it is created here.
	 */
	public void moveBeginHistoricalToReadyToBeSent(TaskExecutionHistorical taskExecutionHistorical){
		TaskExecutionHistoricalService taskExecutionHistoricalService = new TaskExecutionHistoricalService(getContext());
		taskExecutionHistoricalService.delete(taskExecutionHistorical);
		
		taskExecutionHistorical.setId(0);
		long syncCounter = SyncCounterAndVerbasService.getInstance().getSyncCounter();
		taskExecutionHistorical.setSyncCounter(syncCounter);
		create(taskExecutionHistorical);
	}
	
}

/*
 * Manages pending task execution historicals: begin (type 0) records stamped with the current time
 * and sync counter, plus lookups and deletes by task or activity historical.
 * moveCompletedToReadyToBeSentStructure transfers the records the DAO reports as completed into
 * the ready-to-be-sent store. Each record is deleted here and recreated there with its id reset.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.TaskExecutionHistoricalDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.TaskIdChange;

import java.util.Date;
import java.util.List;

public class TaskExecutionHistoricalService extends CrudService<TaskExecutionHistorical> {

	public final TaskExecutionHistoricalDAO historicalDAO;

	public TaskExecutionHistoricalService(Context context) {
		super(new TaskExecutionHistoricalDAO(context));
		historicalDAO = (TaskExecutionHistoricalDAO) getDAO();
	}

	/**
	 * For each change, rewrites the stored task id from the current id to the new one, in list
	 * order.
	 */
	public void changeTaskIds(List<TaskIdChange> taskIdChangeList){
		for (TaskIdChange taskIdChange : taskIdChangeList){
			long oldTaskId = taskIdChange.getCurrentId();
			long newTaskId = taskIdChange.getNewId();
			historicalDAO.replaceTaskIdWithCentralId(oldTaskId, newTaskId);
		}
	}

	/**
	 * The sync counter comes from the shared SyncCounterAndVerbasService instance at creation
	 * time. The created object is returned so callers can use it.
	 */
	public TaskExecutionHistorical createExecutionBeginHistorical(long taskId, boolean executionInBackground) {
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
	 * Skips tasks whose hasBeginExecutionHistorical is true, so calling the batch again does not
	 * add a second begin record for them. Every record created here is marked as not a background
	 * execution.
	 */
	public void createTaskBatchExecutionBeginHistoricals(List<Task> taskList){
		for (Task task : taskList){
			if (!task.hasBeginExecutionHistorical()){
				createExecutionBeginHistorical(task.getId(), false);
			}
		}
	}

	public DataResult<TaskExecutionHistorical> deleteBeginExecutionHistoricalByTaskId(long taskId) {
		return historicalDAO.deleteBeginExecutionHistoricalByTaskId(taskId);
	}

	public DataResult<TaskExecutionHistorical> deleteByActivityHistoricalId(long activityHistoricalId){
		return this.historicalDAO.deleteByActivityHistoricalId(activityHistoricalId);
	}

	/**
	 * The size check avoids building the other service when nothing is complete. Each record must
	 * be deleted while it still has this store's id; only then is the id zeroed so the record can
	 * be created in the other store.
	 */
	public void moveCompletedToReadyToBeSentStructure(){
		DataResult<TaskExecutionHistorical> completedHistoricalsDataResult = historicalDAO.retrieveCompletedHistoricals();
		List<TaskExecutionHistorical> completedHistoricals = completedHistoricalsDataResult.getQueryResult();

		if (completedHistoricals.size() > 0){
			TaskExecutionHistoricalReadyToBeSentService readyToBeSentService = new TaskExecutionHistoricalReadyToBeSentService(getContext());

			for (TaskExecutionHistorical historical : completedHistoricals){
				delete(historical);
				historical.setId(0);
				readyToBeSentService.create(historical);
			}
		}
	}

	public DataResult<TaskExecutionHistorical> retrieveBeginHistoricalByTaskId(long taskId){
		return historicalDAO.retrieveBeginHistoricalByTaskId(taskId);
	}

	public DataResult<TaskExecutionHistorical> retrieveByTaskId(long taskId) {
		return historicalDAO.retrieveByTaskId(taskId);
	}

}

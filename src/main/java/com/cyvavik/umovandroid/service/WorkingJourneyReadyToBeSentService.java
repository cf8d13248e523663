/*
 * Copies working journeys into the ready-to-be-sent store through its DAO and maintains those
 * rows. It deletes rows by task and date, rewrites task ids when tasks get new ids, and reads a
 * batch that the DAO limits to ten. moveWorkingJourneysToReadyToBeSent writes the whole list
 * inside one database transaction.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.WorkingJourneyReadyToBeSentDAO;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.model.WorkingJourney;

import java.util.List;

public class WorkingJourneyReadyToBeSentService extends CrudService<WorkingJourney> {

    public final WorkingJourneyReadyToBeSentDAO workingJourneyReadyToBeSentDAO;

    public WorkingJourneyReadyToBeSentService(Context context) {
        super(new WorkingJourneyReadyToBeSentDAO(context));
        // getDAO returns the DAO handed to super, and the cast keeps a typed reference for the
        // DAO-specific queries.
        this.workingJourneyReadyToBeSentDAO = (WorkingJourneyReadyToBeSentDAO) getDAO();
    }

    /**
     * The loop stops at the first create that is not ok, and the transaction is then not marked
     * successful. An empty list returns true without writing anything.
     */
    public boolean moveWorkingJourneysToReadyToBeSent(List<WorkingJourney> list) {
        boolean ok = true;

        DataBaseManager dataBaseManager = DataBaseManager.getInstance(getContext());
        try {
            dataBaseManager.beginDatabaseTransaction();

            for (WorkingJourney workingJourney : list) {
                ok = workingJourneyReadyToBeSentDAO.create(workingJourney).isOk();
                if (!ok) {
                    break;
                }
            }

            // Only commits when every journey was created
            if (ok) {
                dataBaseManager.setTransactionSuccessful();
            }
        } finally {
            // In finally, so the transaction is ended even when create throws.
            dataBaseManager.endDataBaseTransaction();
        }


        return ok;
    }

    public void deleteByTaskAndDate(long taskIdLong, String dateAsString) {

        // Only the task id and date are set, as the key passed to the DAO's delete.
        WorkingJourney workingJourney = new WorkingJourney();
        workingJourney.setTaskId(taskIdLong);
        workingJourney.setDate(dateAsString);

        workingJourneyReadyToBeSentDAO.delete(workingJourney);
    }

    /**
     * Only ids found among the rows from retrieveDuplicatedTaskWithoutCentralIdYet are rewritten.
     * updateTaskId runs once for each matching row, so two rows with the same task id issue the
     * same update twice.
     */
    public void changeTaskIds(List<TaskIdChange> idsChanges) {
        List<WorkingJourney> listDuplicatedWithoutCentralIds = workingJourneyReadyToBeSentDAO.retrieveDuplicatedTaskWithoutCentralIdYet().getQueryResult();
        if (listDuplicatedWithoutCentralIds.size() > 0) {
            for (TaskIdChange taskIdChange : idsChanges) {
                for (WorkingJourney workingJourney : listDuplicatedWithoutCentralIds) {
                    if (workingJourney.getTaskId() == taskIdChange.getCurrentId()) {
                        workingJourneyReadyToBeSentDAO.updateTaskId(taskIdChange.getCurrentId(), taskIdChange.getNewId());
                    }
                }
            }
        }
    }

    public DataResult<WorkingJourney> retrieveWithTaskWithCentralIdLimit10() {
        return workingJourneyReadyToBeSentDAO.retrieveWithTaskWithCentralIdLimit10();
    }

}

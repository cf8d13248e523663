/*
 * Writes the "HISTORICOEXECUCAOTAREFA" section from every TaskExecutionHistorical that the
 * ready-to-be-sent service returns, one record per entry, and remembers each entry's id. Callers
 * run generateRecordsData first and then read getTaskExecutionHistoricalsIdsToBeDeletedAfterSent
 * to learn which rows went into the payload.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalReadyToBeSentService;

import java.util.ArrayList;
import java.util.List;

/**
 * Classe que cria o histórico de sincronização do execução histórico da tarefa
 */
public class TaskExecutionHistoricalSync extends EntityHistoricalDataGenerator {

    public final TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalService;
    /**
     * Only generateRecordsData adds to this list, and it is not cleared here, so repeated calls on
     * one instance keep adding ids.
     */
    public final ArrayList<Long> idsToBeDeletedAfterSent;

    public TaskExecutionHistoricalSync(StringBuilder xmlAndroid, Context context) {
        super("HISTORICOEXECUCAOTAREFA", xmlAndroid);
        taskExecutionHistoricalService = new TaskExecutionHistoricalReadyToBeSentService(context);
        idsToBeDeletedAfterSent = new ArrayList<Long>();
    }

    @Override
    public void generateRecordsData() {
        List<TaskExecutionHistorical> taskExecutionHistoricalsList = taskExecutionHistoricalService.retrieveAll().getQueryResult();
        for (TaskExecutionHistorical taskExecutionHistorical : taskExecutionHistoricalsList){
            HistoricalRecord historicalRecord = new HistoricalRecord();
            historicalRecord.addField(taskExecutionHistorical.getTaskId());
            // Historical type 0 becomes "I"; every other value, such as 1, becomes "F".
            String typeOfHistorical = taskExecutionHistorical.getHistoricalType() == 0 ? "I" : "F";
            historicalRecord.addField(typeOfHistorical);
            historicalRecord.addField(taskExecutionHistorical.getDateAndTime());
            historicalRecord.addField(taskExecutionHistorical.getSyncCounter());
            addRecord(historicalRecord);
            // Each id is stored right after its record is added, so the list matches the sent
            // records one to one.
            Long id = taskExecutionHistorical.getId();
            idsToBeDeletedAfterSent.add(id);
        }
    }

    /**
     * Recupera a lista de ids dos TaskExecutionHistoricals que devem ser excluídos depois do envio para o servidor
     * @return List<Long>
     */
    public List<Long> getTaskExecutionHistoricalsIdsToBeDeletedAfterSent(){
        // Returns the internal list itself, so callers see later additions, and any change they
        // make affects this instance.
        return idsToBeDeletedAfterSent;
    }
}

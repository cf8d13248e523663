/*
 * Writes the "TAREFAS" section with one single-field record per id that
 * TaskConferenceService.retrieveAll returns.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.service.TaskConferenceService;

import java.util.List;

/**
 * Classe que cria o histórico de tarefas confirmadas
 */
public class TaskConferenceSync extends EntityHistoricalDataGenerator {
    public final TaskConferenceService taskConferenceService;

    public TaskConferenceSync(StringBuilder xmlAndroid, Context context) {
        super("TAREFAS", xmlAndroid);
        taskConferenceService = new TaskConferenceService(context);
    }

    @Override
    public void generateRecordsData() {
        List<Long> idList = taskConferenceService.retrieveAll().getQueryResult();
        // Unlike PDAActivitiesTaskSync, an empty list adds no record here. Each id is unboxed, so
        // a null entry in the list would throw NullPointerException.
        for (Long id : idList){
            HistoricalRecord historicalRecord = new HistoricalRecord();
            historicalRecord.addField(id.longValue());
            addRecord(historicalRecord);
        }
    }
}

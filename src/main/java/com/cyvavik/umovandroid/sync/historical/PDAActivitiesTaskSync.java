/*
 * Writes the "ATIVIDADESDOPDA" section. It loads every ActivityTask through ActivityTaskService
 * and adds one single-field record per task id, or a lone "0" record when there are none.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.ActivityTaskService;

import java.util.List;

/**
 * Classe que cria o histórico de sincronização das atividades do PDA
 */
public class PDAActivitiesTaskSync extends EntityHistoricalDataGenerator {

    public final ActivityTaskService activityTaskService;

    public PDAActivitiesTaskSync(final StringBuilder xmlAndroid, final Context context) {
        super("ATIVIDADESDOPDA", xmlAndroid);
        activityTaskService = new ActivityTaskService(context);
    }

    @Override
    public void generateRecordsData() {
        List<ActivityTask> activitiesList = activityTaskService.retrieveAll().getQueryResult();
        // An empty list still produces one record holding "0", so the section always has a record;
        // the early return skips the loop.
        if (activitiesList.size() == 0){
            HistoricalRecord historicalRecord = new HistoricalRecord();
            historicalRecord.addField("0");
            addRecord(historicalRecord);
            return;
        }

        // Adds one record per task, in the order retrieveAll returns them.
        for (ActivityTask activityTask : activitiesList){
            HistoricalRecord historicalRecord = new HistoricalRecord();
            historicalRecord.addField(activityTask.getId());
            addRecord(historicalRecord);
        }
    }
}

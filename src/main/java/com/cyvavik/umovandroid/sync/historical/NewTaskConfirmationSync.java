/*
 * Builds the "CONFIRMACAONOVATAREFA" section of the sync history from the single new-task
 * confirmation that NewTaskConfirmationService returns. The constructor passes the section name
 * and the shared XML builder to EntityHistoricalDataGenerator and creates the service.
 * generateRecordsData then reads the confirmation and, if one exists, adds one record with its
 * fields in a fixed order. Start and end dates are each split into a date field and a time field
 * by the two private helpers.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.NewTaskConfirmation;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;

import java.util.Date;

/**
 * Classe que cria o histórico de sincronização de criação de nova tarefa
 */
public class NewTaskConfirmationSync extends EntityHistoricalDataGenerator {

    public final NewTaskConfirmationService newTaskConfirmationService;

    public NewTaskConfirmationSync(final StringBuilder xmlAndroid, final Context context) {
        super("CONFIRMACAONOVATAREFA", xmlAndroid);
        newTaskConfirmationService = new NewTaskConfirmationService(context);
    }

    /**
     * Keeps the first eight characters of the internal date-and-time text as the date part.
     * getFormattedHour takes everything from index 8 on, so the two parts together rebuild the
     * whole string.
     */
    private String getFormattedDate(final Date date){
        return new DateFormatter().convertDateAndTimeToStringInternalFormat(date).substring(0, 8);
    }

    private String getFormattedHour(final Date date) {
        return new DateFormatter().convertDateAndTimeToStringInternalFormat(date).substring(8);
    }

    @Override
    public void generateRecordsData() {
        NewTaskConfirmation newTaskConfirmation = newTaskConfirmationService.getNewTaskConfirmation();
        // When there is no confirmation, this section gets no record at all.
        if (newTaskConfirmation != null){
            HistoricalRecord historicalRecord = new HistoricalRecord();
            historicalRecord.addField(newTaskConfirmation.getLocationId());
            historicalRecord.addField(newTaskConfirmation.getActivitiesList());

            // The start date is formatted without a null check, while the end date below has one.
            historicalRecord.addField(getFormattedDate(newTaskConfirmation.getStartDate()));
            historicalRecord.addField(getFormattedHour(newTaskConfirmation.getStartDate()));
            historicalRecord.addField(newTaskConfirmation.getSyncCounter());
            // A missing end date becomes empty date and time fields, so the record keeps the same
            // number of fields.
            historicalRecord.addField(newTaskConfirmation.getEndDate() != null ? getFormattedDate(newTaskConfirmation.getEndDate()) : "");
            historicalRecord.addField(newTaskConfirmation.getEndDate() != null ? getFormattedHour(newTaskConfirmation.getEndDate()) : "");
            historicalRecord.addField(newTaskConfirmation.getObservation());
            historicalRecord.addField(newTaskConfirmation.getTaskTypeId());

            // Null filters are written as empty strings.
            historicalRecord.addField(newTaskConfirmation.getFilter1() != null ? newTaskConfirmation.getFilter1() : "");
            historicalRecord.addField(newTaskConfirmation.getFilter2() != null ? newTaskConfirmation.getFilter2() : "");
            historicalRecord.addField(newTaskConfirmation.getFilter3() != null ? newTaskConfirmation.getFilter3() : "");

            addRecord(historicalRecord);
        }
    }
}

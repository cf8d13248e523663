/*
 * Uploads stored work time intervals when the working-journey feature toggle is on, then deletes
 * the local rows that the server accepted or marked unprocessable. sendData loads the rows into
 * intervals, and getDataAsJson serializes that field. transferData splits each result id into a
 * date at index 1 and a sequence at index 2 and matches them back to those rows.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.model.TimeWorkIntervals;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.TimeWorkIntervalsService;

import java.util.List;

public class TimeWorkIntervalsSyncController extends BusinessCommunicationSyncController{

    public List<TimeWorkIntervals> intervals;

    public TimeWorkIntervalsSyncController(Context context) {
        super(context);
    }

    private void transferData(String currentDate, TimeWorkIntervalsService service) {
        try {
            List<BusinessResponseProcessResult> results = connect();
            if (results != null) {
                for (BusinessResponseProcessResult result : results) {
                    String[] key = splitKey(result.getId());
                    String date = key[1];
                    String sequence = key[2];
                    if (result.isSuccess()) {
                        deleteSentRecordsWithInitialAndFinalHoursFilledOrNotToday(service, Integer.parseInt(sequence), date, currentDate);
                    } else if (isUnprocessableRecord(result)) {
                        service.deleteBySequence(Integer.parseInt(sequence));
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including a non-numeric sequence, stops processing the remaining
            // results; rows that were not deleted are loaded again on the next call.
            e.printStackTrace();
        }
    }

    /**
     * Deletes an accepted row only when both hours are filled or its date differs from today.
     * Example: today's interval with an initial hour and no final hour is kept for a later upload,
     * while yesterday's is removed.
     */
    public void deleteSentRecordsWithInitialAndFinalHoursFilledOrNotToday(TimeWorkIntervalsService service,int sequence, String date, String currentDate){
        for (TimeWorkIntervals day : intervals) {
            if (day.getSequence() == sequence && day.getDate().equals(date)) {
                if((!TextUtils.isEmpty(day.getInitialHour()) && !TextUtils.isEmpty(day.getFinalHour()) ) || !date.equals(currentDate)) {
                    service.delete(day);
                }
            }
        }
    }

    @Override
    public String getDataAsJson() {
        Gson gson = new Gson();
        return gson.toJson(intervals);
    }

    @Override
    public String getUrlServicePath() {
        return "/agent/computeJourneySchedules";
    }

    public void sendData() {
        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());

        //se nao permite contabilizar jornada de trabalho, retorna
        if(!featureToggleService.getFeatureToggle().isEnableWorkingJourney()){
            return;
        }

        String date = new DateFormatter().parseTodayAsISOFormat();
        TimeWorkIntervalsService service = new TimeWorkIntervalsService(getContext());

        // Must be assigned before transferData, because getDataAsJson and the deletion check both
        // read this field.
        intervals =  service.retrieveAllLimit10().getQueryResult();

        if (intervals.size() > 0) {
            transferData(date, service);
        }
    }
}

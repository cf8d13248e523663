/*
 * Uploads pending working-journey records when the working-journey feature toggle is on, then
 * deletes the local ones that the server accepted or marked unprocessable. sendData loads the
 * records into journeys, and getDataAsJson serializes that field. transferData splits each result
 * id into a task id at index 0 and a date at index 1, and deletes by task and date.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.model.WorkingJourney;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.WorkingJourneyReadyToBeSentService;

import java.util.List;

public class WorkingJourneySyncController extends BusinessCommunicationSyncController{

    public List<WorkingJourney> journeys;

    public WorkingJourneySyncController(Context context) {
        super(context);
    }

    private void transferData(WorkingJourneyReadyToBeSentService service) {
        try {
            List<BusinessResponseProcessResult> results = connect();
            if (results != null) {
                for (BusinessResponseProcessResult result : results) {
                    String[] key = splitKey(result.getId());
                    // Accepted and unprocessable records are both deleted, so neither is sent
                    // again.
                    if (result.isSuccess() || isUnprocessableRecord(result)) {
                        long taskId = Long.parseLong(key[0]);
                        service.deleteByTaskAndDate(taskId, key[1]);
                    }
                }
            }
        } catch (Exception e) {
            // A non-numeric task id or any other exception ends the loop; the remaining records
            // stay stored and are loaded on the next call.
            e.printStackTrace();
        }
    }

    @Override
    public String getDataAsJson() {
        Gson gson = new Gson();
        return gson.toJson(this.journeys);
    }

    @Override
    public String getUrlServicePath() {
        return "/task/computeDailyResume";
    }

    public void sendData() {
        FeatureToggleService featureToggleService = new FeatureToggleService(getContext());

        //se nao permite contabilizar jornada de trabalho, retorna
        if(!featureToggleService.getFeatureToggle().isEnableWorkingJourney()){
            return;
        }

        WorkingJourneyReadyToBeSentService service = new WorkingJourneyReadyToBeSentService(getContext());
        journeys =  service.retrieveWithTaskWithCentralIdLimit10().getQueryResult();

        if (journeys.size() > 0) {
            transferData(service);
        }
    }
}

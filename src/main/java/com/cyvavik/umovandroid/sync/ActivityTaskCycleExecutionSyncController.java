/*
 * Sends locally stored task work-cycle history records to the business service and deletes the
 * ones the server accepted. sendData loads the records whose task has a central id into the
 * historicals field. transferData then calls the inherited connect, which serializes that field
 * through getDataAsJson and posts it to the computeWorkCycle path.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.cyvavik.umovandroid.model.ActivityTaskCycleExecutionHistorical;
import com.cyvavik.umovandroid.model.BusinessResponseProcessResult;
import com.cyvavik.umovandroid.service.ActivityTaskCycleExecutionHistoricalReadyToBeSentService;

import java.util.List;

public class ActivityTaskCycleExecutionSyncController extends BusinessCommunicationSyncController{

    /**
     * Filled by sendData and read by getDataAsJson while connect runs, so it must be set before
     * connect is called.
     */
    public List<ActivityTaskCycleExecutionHistorical> historicals;

    public ActivityTaskCycleExecutionSyncController(Context context){
        super(context);
    }

    @Override
    public String getDataAsJson(){
        Gson gson = new Gson();
        return gson.toJson(historicals);
    }

    @Override
    public String getUrlServicePath(){
        return "/task/computeWorkCycle";
    }

    public void sendData() {
        ActivityTaskCycleExecutionHistoricalReadyToBeSentService service = new ActivityTaskCycleExecutionHistoricalReadyToBeSentService(getContext());
        historicals = service.retrieveWithTaskWithCentralId().getQueryResult();
        if(historicals.size() > 0)
            transferData(service);
    }

    /**
     * Each result id is split on underscores, and its first two parts are parsed as the task id
     * and activity-task id of the record to delete. A record is deleted when it succeeded or was
     * rejected with 422, so only other failures stay stored for a later send. A null list, from a
     * transport or business failure, deletes nothing. An exception such as an unparsable id is
     * printed and stops processing of the remaining results.
     */
    private void transferData(ActivityTaskCycleExecutionHistoricalReadyToBeSentService service) {
        try{
            List<BusinessResponseProcessResult> list = connect();
            if(list != null){
                for(BusinessResponseProcessResult businessResponseProcessResult : list){
                    String[] splitKey = splitKey(businessResponseProcessResult.getId());
                    if(businessResponseProcessResult.isSuccess() || isUnprocessableRecord(businessResponseProcessResult))
                        service.deleteByTaskAndActivityTask(Long.parseLong(splitKey[0]), Long.parseLong(splitKey[1]));
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }


}

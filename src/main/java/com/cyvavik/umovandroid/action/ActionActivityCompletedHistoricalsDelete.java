/*
 * Deletes the completed activity historicals flagged in a list, after a confirmation dialog.
 * Flagged items are first copied into a separate list; with none flagged, a localized message is
 * shown and nothing is deleted. On confirmation the records and their children are deleted, and
 * task-level ready-to-send records are removed for tasks left without activities. The screen then
 * either closes or drops the deleted rows and refreshes its adapter.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskExecutionHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.type.ActionMessageType;
import com.cyvavik.umovandroid.view.ActivityCompletedHistoricals;

import java.util.ArrayList;
import java.util.List;

public class ActionActivityCompletedHistoricalsDelete extends LinkedAction {
    /**
     * The refresh step removes deleted items from this same list object before asking the screen
     * to refresh its adapter.
     */
    private List<ActivityHistorical> activityHistoricals;

    public ActionActivityCompletedHistoricalsDelete(Activity activity, List<ActivityHistorical> activityHistoricals) {
        super(activity, true);
        this.activityHistoricals = activityHistoricals;
    }

    @Override
    public void doAction() {
        // Final so that the confirmation callback and its runnable see the selection made when
        // doAction ran.
        final ArrayList<ActivityHistorical> selectedActivityHistoricals = new ArrayList<>();

        for (ActivityHistorical activityHistorical : activityHistoricals) {
            boolean selectedToBeDeleted = activityHistorical.isSelectedToBeDeleted();
            if (selectedToBeDeleted) {
                selectedActivityHistoricals.add(activityHistorical);

            }
        }

        if (selectedActivityHistoricals.isEmpty()) {
            String message = LanguageService.getValue(getActivity(), "general.selectAtLeastOneActivityTaskToDelete");
            getResult().setMessage(message);
            return;
        }

        String message = LanguageService.getValue(getActivity(), "general.confirmDeleteSelectedActivitiesTask");
        getResult().setMessage(new ActionMessage(null, message,
                ActionMessageType.CONFIRMATION, new ActionMessage.ActionMessageCallback() {
            @Override
            public void onMessageDismissed(boolean confirmed) {
                // Declining the confirmation leaves every record and the list unchanged.
                if (confirmed) {
                    TaskExecutionHistoricalReadyToBeSentService taskExecutionHistoricalReadyToBeSentService = new TaskExecutionHistoricalReadyToBeSentService(getActivity());
                    ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());

                    activityHistoricalReadyToBeSentService.deleteHistoricalAndChildrenByActivityHistorical(selectedActivityHistoricals);

                    // Drops the task's ready-to-send record once none of its activities is left to send
                    for (ActivityHistorical selectedActivityHistorical : selectedActivityHistoricals) {
                        long taskIdToBeChecked = selectedActivityHistorical.getTaskId();

                        if (!activityHistoricalReadyToBeSentService.thereAreHistoricalReadyToBeSentByTaskId(taskIdToBeChecked)) {
                            taskExecutionHistoricalReadyToBeSentService.deleteByTaskId(taskIdToBeChecked);
                        }
                    }


                    // The sizes are compared to tell whether everything was deleted. With 5 items
                    // and 5 selected the screen finishes; with 5 items and 2 selected, those 2 are
                    // removed and the list is refreshed.
                    if (activityHistoricals.size() == selectedActivityHistoricals.size()) {
                        getActivity().finish();
                    } else {
                        // The list changes and the adapter refresh run on the UI thread.
                        getActivity().runOnUiThread(new RemoveAndRefreshRunnable());
                    }
                }
            }

            // The cast in run() requires the hosting activity to be ActivityCompletedHistoricals.
            private final class RemoveAndRefreshRunnable implements Runnable {
                @Override
                public final void run() {
                    for (ActivityHistorical selectedActivityHistorical : selectedActivityHistoricals) {
                        // Removes by equality, one matching element per selected item.
                        activityHistoricals.remove(selectedActivityHistorical);
                    }
                    ((ActivityCompletedHistoricals) getActivity()).refreshAdapter();
                }
            }
        }));
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}

/*
 * Opens the sections screen for a past execution in read-only consultation mode. doAction clears
 * the section execution state, then finds the activity named by the historical record and loads
 * its sections. It packs those sections into an intent together with the record's descriptions and
 * ids, and flags the intent as a consultation with collected data in read-only mode.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

import java.util.ArrayList;
import java.util.List;

/**
 * Action to show the activities historical on read-only mode.
 */
public class ActionShowActivityHistoricalOnReadOnlyMode extends LinkedAction {

    private ActivityHistorical activityHistorical;
    private ActivityTaskService activityTaskService;
    private SectionService sectionService;


    public ActionShowActivityHistoricalOnReadOnlyMode(Activity activity, ActivityHistorical activityHistorical) {
        super(activity);
        this.activityHistorical = activityHistorical;
        this.activityTaskService = new ActivityTaskService(getActivity());
        this.sectionService = new SectionService(getActivity());
    }

    @Override
    public void doAction() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();

        // Cleared before getSectionsFromActivityTask runs below, so the section query receives the
        // manager in its cleared state.
        taskExecutionManager.clearSectionExecution();

        Intent intent = new Intent(getActivity(), ActivitySectionsAndConference.class);
        intent.putExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_TASK_DESCRIPTION, this.activityHistorical.getActivityTaskDescription());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_IS_CONSULTATION_ACTIVITY_TASK, true);
        intent.putExtra(ActivitySectionsAndConference.EXTRA_HAS_COLLECTED_DATA, true);
        // The cast requires the service's result list to be an ArrayList at runtime; any other
        // List type throws ClassCastException.
        intent.putExtra(ActivitySectionsAndConference.EXTRA_CURRENT_SECTIONS, (ArrayList<Section>) getSectionsFromActivityTask());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_ACTIVITY_HISTORICAL_ID, this.activityHistorical.getId());
        // The task-description extra is filled with the record's location description.
        intent.putExtra(ActivitySectionsAndConference.EXTRA_TASK_DESCRIPTION, this.activityHistorical.getLocationDescription());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_TASK_ID, this.activityHistorical.getTaskId());
        intent.putExtra(ActivitySectionsAndConference.EXTRA_READ_ONLY_MODE, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.getResult().setIntent(intent);
    }

    @Override
    public void undoAction() {

    }

    private List<Section> getSectionsFromActivityTask() {
        // The historical stores only the activity id, so the full activity is fetched before its
        // sections can be queried.
        ActivityTask activityTask = activityTaskService.retrieveById(activityHistorical.getActivityId());

        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        return sectionService.retrieveSectionsFromActivity(activityTask, taskExecutionManager).getQueryResult();
    }
    @Override
    public void saveStateForRestore() {

    }
}

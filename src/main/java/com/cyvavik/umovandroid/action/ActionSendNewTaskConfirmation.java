/*
 * Records a new-task confirmation for a location, sends it with a foreground sync, and then clears
 * it and opens the task list. doAction stores the confirmation and starts ForegroundSyncController
 * with this object as its SyncListener. onSyncEnd runs onSyncEndFlow either inside a fresh
 * LinkedAction or through runAndCheckResult, depending on the thread flag.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.NewTaskConfirmationService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.List;

/**
 * Action to send confirmation of a new Task execution in a specific location
 * 
 *
 */
public class ActionSendNewTaskConfirmation extends LinkedAction implements SyncListener{

	/**
	 * Three states matter: null means every current activity of the location, empty is rejected,
	 * and a non-empty list limits the confirmation to those activities.
	 */
	private List<EnabledActivity> activities;
	private LocationQueryResult locationQueryResult;
    private NewTaskConfirmationService newTaskConfirmationService;
	private TaskType taskType;
	
	
	public ActionSendNewTaskConfirmation(Activity activity, LocationQueryResult locationQueryResult, List<EnabledActivity> activities, TaskType taskType) {
		super(activity);
		this.locationQueryResult = locationQueryResult;
		this.activities = activities;
		this.newTaskConfirmationService = new NewTaskConfirmationService(activity);
		this.taskType = taskType;
	}

	@Override
	public void saveStateForRestore() {

	}

	@Override
	public void undoAction() {

	}

	@Override
	public void doAction() {

        // An empty list gets a message and starts no sync. A null list uses all of the location's
        // current activities, and any other list is passed on as given.
        if(activities != null && activities.size() == 0) {
            this.getResult().setMessage(LanguageService.getValue(getActivity(), "message.selectAtLastOneActivity"));
            return;

            //Activities is null - using all current activities of the location
        } else if(activities == null) {
            newTaskConfirmationService.setNewTaskConfirmationForLocation(locationQueryResult, taskType);

        } else {
            newTaskConfirmationService.setNewTaskConfirmationForLocationUsingActivities(locationQueryResult, activities, taskType);
        }

        //Send the new task confirmation
        new ForegroundSyncController(getActivity(), getProcessingDialog(), 2, this).sync();

	}

    @Override
    public void onSyncBegin() {
        //Do nothing
    }

    @Override
    public void onSyncEnd(final boolean syncStartOff, final SyncResult syncResult, boolean executeOnCurrentThread) {
        // When the callback arrives on the current thread, a new LinkedAction (constructed with
        // true) is built and executed so the result has an action to carry it. Otherwise this
        // action's runAndCheckResult applies the flow to its own result.
        if (executeOnCurrentThread) {
            new LinkedAction(getActivity(), true) {

                @Override
                public void saveStateForRestore() {

                }

                @Override
                public void undoAction() {

                }

                @Override
                public void doAction() {
                    // getResult here is the anonymous action's result, so the next action is set
                    // on that action and not on the outer one.
                    onSyncEndFlow(getResult());
                }
            }.execute(); //Trigger the execution, because we've created a LinkedAction
        } else {
            this.runAndCheckResult(new Runnable() {
                @Override
                public void run() {
                    onSyncEndFlow(getResult());
                }
            });
        }
    }

    @Override
    public String getDataOnlineQuery() {
        return null; //Don't query online data
    }

    @Override
    public ActionBehavior getActionBehavior() {
        return null;
    }

    /**
     * Clears the stored confirmation and queues ActionShowTasks. syncResult is not consulted, so
     * the same steps run whatever the sync outcome.
     */
    private void onSyncEndFlow(ActionResult actionDoSyncResult) {
        NewTaskConfirmationService newTaskConfirmationService = new NewTaskConfirmationService(getActivity());

        newTaskConfirmationService.setNewTaskConfirmation(null); //Remove the new task confirmation

        actionDoSyncResult.setNextAction(new ActionShowTasks(this.getActivity())); //Go to the tasks screen
    }
}

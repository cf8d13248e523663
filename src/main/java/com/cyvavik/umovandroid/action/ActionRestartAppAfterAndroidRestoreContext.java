/*
 * Restores a logged-in session: it loads the current agent into TaskExecutionManager, marks the
 * agent as logged, and turns on the media sync controller. It then chains ActionShowTasks and asks
 * for the current activity to be finished.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.AgentService;

public class ActionRestartAppAfterAndroidRestoreContext extends LinkedAction {

    public ActionRestartAppAfterAndroidRestoreContext(Activity activity) {
        super(activity);
    }

    @Override
    public void doAction() {
        AgentService agentService = new AgentService(getActivity());
        // The agent comes from AgentService, and the logged flag is set only after it is stored in
        // the shared TaskExecutionManager.
        TaskExecutionManager.getInstance().setCurrentAgent(agentService.getCurrentAgent());
        AgentService.setAgentLogged(true);
        UMovApplication.getInstance().manageMediaSyncController( true);
       getResult().setNextAction(new ActionShowTasks(getActivity()));
       // The finish flag together with the ShowTasks next action replaces the current screen with
       // the task list.
       getResult().setFinishActivity(true);
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void undoAction() {

    }
}

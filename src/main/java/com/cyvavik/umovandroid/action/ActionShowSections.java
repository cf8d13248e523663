/*
 * Forwards to ActionShowSectionsAndConference, passing an optional preloaded section list and the
 * two display flags. The constructor adds the task/activity availability constraint and the
 * downtime constraint. saveStateForRestore takes a snapshot of the TaskExecutionManager
 * singleton's current sections and its using-section-list flag, and undoAction writes them back.
 * This lets the changes that the next action makes to that shared state be reverted. The setters
 * must be called before doAction, because that is when their values are copied.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Section;

import java.util.List;

public class ActionShowSections extends LinkedAction {

    private List<Section> backupOfCurrentSections;
    private boolean backupOfUsingSectionListFlag;
    private boolean mustExecuteAutomaticSection;
    private boolean showSectionsListWithOnlyOneRegister;
    /**
     * This is null when the one-argument constructor is used. A null value makes the next action
     * load the sections itself.
     */
    public final DataResult<Section> dataResult;

    public ActionShowSections(Activity activity) {
        this(activity, null);
    }

    public ActionShowSections(Activity activity, DataResult<Section> sectionDataResult) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        dataResult = sectionDataResult;
    }

    @Override
    public void doAction() {
        // A null dataResult passes a null list, and ActionShowSectionsAndConference then fetches
        // the sections from the current activity task.
        ActionShowSectionsAndConference actionShowSectionsAndConference = new ActionShowSectionsAndConference(getActivity(), dataResult == null ? null : dataResult.getQueryResult());
        actionShowSectionsAndConference.setMustExecuteAutomaticSection(mustExecuteAutomaticSection);
        actionShowSectionsAndConference.setShowSectionsListWithOnlyOneRegister(showSectionsListWithOnlyOneRegister);

        // No screen is shown here. The result only chains the next action, which makes the actual
        // decision.
        getResult().setNextAction(actionShowSectionsAndConference);
    }

    @Override
    public void saveStateForRestore() {
        backupOfCurrentSections = TaskExecutionManager.getInstance().getCurrentSections();
        backupOfUsingSectionListFlag = TaskExecutionManager.getInstance().isUsingSectionList();
    }

    @Override
    public void undoAction() {
        TaskExecutionManager.getInstance().setCurrentSections(backupOfCurrentSections);
        TaskExecutionManager.getInstance().setUsingSectionList(backupOfUsingSectionListFlag);
    }

    public void setMustExecuteAutomaticSection(boolean mustExecuteAutomaticSection) {
        this.mustExecuteAutomaticSection = mustExecuteAutomaticSection;
    }

    public void setShowSectionsListWithOnlyOneRegister(boolean showSectionsListWithOnlyOneRegister) {
        this.showSectionsListWithOnlyOneRegister = showSectionsListWithOnlyOneRegister;
    }
}

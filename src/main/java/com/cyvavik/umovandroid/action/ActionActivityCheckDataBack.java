/*
 * Decides where the back action from the data check screen leads. A blocked activity only gets a
 * blocked-task message. Otherwise the previous flow chooses between reopening the current
 * section's fields, the completed historicals list, the section list, or finishing the screen when
 * no section list is in use. For the fields case, whether field historicals exist for the current
 * section and item decides between the last visible page and the first page.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.type.ActivityCheckDataPreviousFlow;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

public class ActionActivityCheckDataBack extends LinkedAction {
    private final ActivityCheckDataPreviousFlow previousFlow;
    private final boolean blockedActivity;

    public ActionActivityCheckDataBack(Activity activity, ActivityCheckDataPreviousFlow previousFlow, boolean blockedActivity) {
        super(activity);

        this.previousFlow = previousFlow;
        this.blockedActivity = blockedActivity;
    }

    @Override
    public void doAction() {
        // Checked before the flow switch, so a blocked activity never navigates anywhere.
        if (blockedActivity) {
            getResult().setMessage(new ActionMessage(null, getActivity().getResources().getString(R.string.messageActivityTaskBlocked)));
            return;
        }

        switch (previousFlow) {
            case SECTION_FIELDS:
                goBackToFields();
                break;
            case COMPLETED_HISTORICALS_LIST:
                getResult().setNextAction(new ActionShowCompletedHistoricals(getActivity()));
                break;
            // Any other previous flow value falls here.
            default:
                if (TaskExecutionManager.getInstance().isUsingSectionList()) {
                    getResult().setNextAction(new ActionShowSections(getActivity()));
                } else {
                    getResult().setFinishActivity(true);
                }
                break;
        }
    }

    private void goBackToFields() {
        // Saved field values for the current item send navigation to the last visible page;
        // without them it restarts at page 0.
        boolean previousItemStillFilled = isPreviousItemStillFilled();

        if (previousItemStillFilled) {
            goBackToLastPageOfFields();
        } else {
            goBackToFirstPageOfFields();
        }
    }

    private void goBackToFirstPageOfFields() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();

        // going forward from page 0: open on the first page
        getResult().setNextAction(new ActionShowFields(getActivity(), 0, ActionShowFields.MODE_GOING_FORWARD, false, currentSection));
    }

    private void goBackToLastPageOfFields() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        int pageToDisplay = FieldsPagesManager.getInstance().getLastVisiblePage();

        // going back: open on the last page
        getResult().setNextAction(new ActionShowFields(getActivity(), pageToDisplay, ActionShowFields.MODE_GOING_BACK, true, currentSection));
    }

    /**
     * Looks up field historicals by the current section and by the id of the current point or
     * route item from TaskExecutionManager, so both must be set before this action runs.
     */
    private boolean isPreviousItemStillFilled() {
        TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
        BaseEntity currentPointOrRoute = taskExecutionManager.getCurrentItem();

        Section currentSection = taskExecutionManager.getCurrentSection();
        return new FieldHistoricalService(getActivity()).hasFieldHistoricalsForSectionAndItemId(currentSection, currentPointOrRoute.getId());
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }
}

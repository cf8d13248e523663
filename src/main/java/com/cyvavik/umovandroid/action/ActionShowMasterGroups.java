/*
 * Shows the current task's groups in a list for the user to pick from. doAction checks whether any
 * validation expression can hide items in the current section and tells the MasterGroupListAdapter
 * the opposite of that result. It then sets the adapter on the result with the localized
 * "general.groups" title.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.adapter.GenericListAdapterNew;
import com.cyvavik.umovandroid.adapter.MasterGroupListAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

public class ActionShowMasterGroups extends LinkedAction {

    public ActionShowMasterGroups(Activity activity) {
        super(activity, true);
        this.addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        Section currentSection = TaskExecutionManager.getInstance().getCurrentSection();
        boolean isThereValidationsExpressions = new ValidationExpressionService(getActivity()).thereAreValidationExpressionsThatHideItemsForSection(currentSection);
        // Always ends up as the negation of isThereValidationsExpressions. It tells the adapter
        // there are no item-hiding validation expressions.
        boolean isThereNotItemValidationsExpressions = false;

        if (!isThereValidationsExpressions)
            isThereNotItemValidationsExpressions = true;

        // The cast requires the running activity to be a TTActionBarActivity. Any other activity
        // type throws ClassCastException here.
        GenericListAdapterNew<MasterGroup> glan = new MasterGroupListAdapter(((TTActionBarActivity) getActivity()), TaskExecutionManager.getInstance().getAllGroups());
        glan.setThereAreNotItemsValidationExpressions(isThereNotItemValidationsExpressions);

        getResult().setBaseAdapter(glan, LanguageService.getValue(getActivity(), "general.groups"), true);
    }

    @Override
    public void undoAction() {
    }

}

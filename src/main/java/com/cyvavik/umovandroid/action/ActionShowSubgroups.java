/*
 * Builds a list adapter for the given subgroups and places it on the action's result under the
 * subgroups title. It first asks ValidationExpressionService whether the current section has
 * validation expressions that hide items, and it passes the negated answer to the adapter. Saving
 * and undoing do nothing because doAction changes only the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.adapter.GenericListAdapterNew;
import com.cyvavik.umovandroid.adapter.ItemGroupListAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.service.ValidationExpressionService;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import java.util.List;

public class ActionShowSubgroups extends LinkedAction {

    private final List<ItemGroup> subgroups;

    public ActionShowSubgroups(Activity activity, List<ItemGroup> subgroups) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint());
        addConstraint(new DowntimeConstraint(getActivity()));
        this.subgroups = subgroups;
    }

    @Override
    public void doAction() {
        ValidationExpressionService validationExpressionService = new ValidationExpressionService(getActivity());
        // The flag is true when the current section has no expressions that hide items. The
        // adapter receives it through setThereAreNotItemsValidationExpressions.
        boolean thereAreNotItemsValidationExpressions = !validationExpressionService.thereAreValidationExpressionsThatHideItemsForSection(TaskExecutionManager.getInstance().getCurrentSection());

        // The cast requires that the hosting activity is a TTActionBarActivity, and any other
        // activity type throws ClassCastException here.
        GenericListAdapterNew<ItemGroup> itemGroupGenericListAdapter = new ItemGroupListAdapter((TTActionBarActivity) getActivity(), subgroups);
        itemGroupGenericListAdapter.setThereAreNotItemsValidationExpressions(thereAreNotItemsValidationExpressions);
        getResult().setBaseAdapter(itemGroupGenericListAdapter, getActivity().getString(R.string.subgroups), true);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}

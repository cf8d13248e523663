/*
 * Turns a list of activities into a bottom-sheet menu for a task. Each option is labeled with the
 * activity's description plus a WhatsApp suffix and icon, and carries its own action that selects
 * that activity for the task. doAction builds the options and shows the sheet, but sets no next
 * action or intent itself.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.BottomSheetDialogMenuFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Action to show the activities list on bottom sheet.
 *
 */
public class ActionShowActivitiesListOnBottomSheet extends LinkedAction {

    private final Task task;
    private final List<ActivityTask> activities;
    /**
     * This list is never cleared, so every doAction call appends another full set of options.
     */
    private final ArrayList<SimpleOptionModel> options = new ArrayList<>();

    public ActionShowActivitiesListOnBottomSheet(Activity activity, Task task, List<ActivityTask> activities) {
        super(activity);
        this.task = task;
        this.activities = activities;
    }

    @Override
    public void doAction() {
        showActivitiesListOnBottomSheet();
    }

    private void showActivitiesListOnBottomSheet() {
        for (ActivityTask item : activities) {

            String title = item.getDescription();

            // One selection action is built per activity, in list order, before the sheet exists.
            buildOptionModel(title + " (WhatsApp)", R.drawable.icon_whats_app, new ActionSelectTasksFromSelectedActivityTask(getActivity(), task, item));

        }

        BottomSheetDialogMenuFragment fragment = new BottomSheetDialogMenuFragment(getActivity(), task);
        fragment.setItemList(options);
        // The sheet is shown only when the host activity is an AppCompatActivity. Otherwise nothing is displayed
        // and no next action is set.
        if (getActivity() instanceof AppCompatActivity) {
            fragment.show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), null);
        }
    }

    private void buildOptionModel(String description, int resources, LinkedAction action) {
        SimpleOptionModel modelOption = new SimpleOptionModel();
        modelOption.setDescription(description);
        modelOption.setResourceImageId(resources);
        modelOption.setAction(action);
        options.add(modelOption);
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }
}

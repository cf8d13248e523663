/*
 * Builds a menu of "add" choices and hands it to the result as a SimpleOptionAdapter titled with
 * "general.add". A new-location option appears when the system parameters allow it. A new-task
 * option appears when the parameters or the feature toggle allow it. Each option carries the
 * LinkedAction to run when it is chosen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;

public class ActionAddNewLocationOrNewTask extends LinkedAction {
    private final SystemParameters systemParameters;
    /**
     * Read once at construction, so toggle changes made later are not seen by this instance.
     */
    private final FeatureToggle featureToggle;

    public ActionAddNewLocationOrNewTask(Activity activity, SystemParameters systemParameters) {
        super(activity, false);

        this.systemParameters = systemParameters;
        this.featureToggle = new FeatureToggleService().getFeatureToggle();
    }

    @Override
    public void doAction() {
        ArrayList<SimpleOptionModel> simpleOptions = new ArrayList<>();

        // The location option builds its action now but runs it only if the user picks it.
        if (systemParameters.canCreateLocation()) {
            SimpleOptionModel simpleOption = new SimpleOptionModel();
            simpleOption.setResourceImageId(R.drawable.new_location);
            simpleOption.setDescription(LanguageService.getValue(getActivity(), "listTasks.action.createNewLocal"));

            LinkedAction actionAddNewLocation = new ActionCreationNewLocationByActivityTemplateOrNormalFlow(getActivity(), true);

            simpleOption.setAction(actionAddNewLocation);
            simpleOptions.add(simpleOption);
        }

        // Either condition is enough, so the agent toggle can show task creation even when the
        // system parameters forbid it.
        if (systemParameters.canCreateTask() || this.featureToggle.isEnableTaskCreationAccordingToTheAgent()) {
            SimpleOptionModel simpleOption = new SimpleOptionModel();
            simpleOption.setResourceImageId(R.drawable.new_task );
            simpleOption.setDescription(LanguageService.getValue(getActivity(), "listTasks.action.includeTask"));

            // Despite the variable name, this holds the task-adding action.
            LinkedAction actionAddNewLocation = new ActionActivityTasksAddNewTask(getActivity());

            simpleOption.setAction(actionAddNewLocation);
            simpleOptions.add(simpleOption);
        }

        // When neither condition holds, the adapter is built from an empty list.
        SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter(getActivity(), simpleOptions);
        getResult().setSimpleOptionAdapter(simpleOptionAdapter, LanguageService.getValue(getActivity(), "general.add"), true);
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {

    }
}

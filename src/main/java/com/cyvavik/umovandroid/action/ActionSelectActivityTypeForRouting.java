/*
 * Chooses how to open the web router. When more than one activity type has routing, it shows a
 * selectable list, and each option opens ActionShowWebRouter for its type. With zero or one such
 * type, it opens the router directly with no type.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.ActivityTypeService;

import java.util.ArrayList;
import java.util.List;

public class ActionSelectActivityTypeForRouting extends LinkedAction {

    /**
     * Field initializers run after the LinkedAction constructor, so getActivity() is already
     * available here.
     */
    private final ActivityTypeService activityTypeService = new ActivityTypeService(getActivity());
    private List<ActivityType> activityTypes;

    public ActionSelectActivityTypeForRouting(Activity activity) {
        super(activity);
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }

    @Override
    public void doAction() {
        activityTypes = activityTypeService.retrieveAllActivityTypesHasRouting().getQueryResult();
        // A null result, no types or a single type all skip the list; for example, one routing
        // type still opens the router with a null type rather than that type.
        if (activityTypes != null && activityTypes.size() > 1) {
            showListForSelectActivityTypeForRouting();
        } else {
            executeActionShowWebRouter();
        }
    }

    private void executeActionShowWebRouter() {
        new ActionShowWebRouter(getActivity(), null).executeOnCurrentThread();
    }

    private void showListForSelectActivityTypeForRouting() {
        List<SimpleOptionModel> simpleOptionModelList = new ArrayList<SimpleOptionModel>();
        SimpleOptionModel simpleOptionModel;
        for (ActivityType activityType : activityTypes) {
            // Each option carries its own ActionShowWebRouter bound to that activity type, so the
            // list needs no lookup after a choice.
            simpleOptionModel = buildOptionModel(activityType);
            simpleOptionModelList.add(simpleOptionModel);
        }
        SimpleOptionAdapter simpleOptionAdapter = new SimpleOptionAdapter(getActivity(), simpleOptionModelList);
        getResult().setSimpleOptionAdapter(simpleOptionAdapter, getActivity().getResources().getString(R.string.selectActivytTypeForRouting), true);
    }

    private SimpleOptionModel buildOptionModel(ActivityType activityType) {
        SimpleOptionModel simpleOptionModel = new SimpleOptionModel();
        simpleOptionModel.setDescription(activityType.getDescription());
        simpleOptionModel.setAction(new ActionShowWebRouter(getActivity(), activityType));
        simpleOptionModel.setResourceImageId(-10);

        return simpleOptionModel;
    }
}

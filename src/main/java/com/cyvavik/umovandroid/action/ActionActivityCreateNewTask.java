/*
 * Starts creating a new task from a location that is either created from scratch or searched for
 * online. For a new location it hands over to the location editor. For a search it checks the
 * description, stores the search query in LocationQueryForNewTaskService and runs a foreground
 * sync with itself as listener. When the sync ends with a transmission and an ok status, the
 * stored results decide the next step: a single result goes straight to the add-task confirmation,
 * and any other count is shown as a list of options that each lead to that confirmation.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.model.LocationQueryForNewTask;
import com.cyvavik.umovandroid.model.LocationQueryResult;
import com.cyvavik.umovandroid.model.LocationSearchMode;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationQueryForNewTaskService;
import com.cyvavik.umovandroid.service.LocationQueryResultService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class ActionActivityCreateNewTask extends LinkedAction implements SyncListener {
    public static final int SEARCH_LOCATION = 1;
    public static final int CREATE_NEW_LOCATION = 2;

    private final int locationOrigin;
    private String locationDescription;
    private LocationSearchMode locationSearchMode;

    public ActionActivityCreateNewTask(Activity activity, int locationOrigin, String locationDescription, LocationSearchMode locationSearchMode) {
        super(activity, true);
        this.locationOrigin = locationOrigin;

        // Description and search mode are kept only for SEARCH_LOCATION; for any other origin they
        // stay null. So an origin that is not CREATE_NEW_LOCATION either, such as 3, fails the
        // empty-description check in doAction and shows a message.
        if (locationOrigin == SEARCH_LOCATION) {
            this.locationDescription = locationDescription;
            this.locationSearchMode = locationSearchMode;
        }
    }

    @Override
    public void doAction() {
        if (locationOrigin == CREATE_NEW_LOCATION) {
            getResult().setNextAction(ActionEditLocation.createActionForCreateLocation(getActivity(), false));
        } else if (validateEmptyValue()) {
            LocationQueryForNewTask locationQueryForNewTask = new LocationQueryForNewTask();
            if (locationDescription != null) {
                locationQueryForNewTask.setSearchMode(locationSearchMode);
                locationQueryForNewTask.setLocalDescription(locationDescription);

                new LocationQueryForNewTaskService().setLocationQueryForNewTask(locationQueryForNewTask);

                // This action is the listener, so onSyncEnd below continues the flow once the sync
                // finishes.
                new ForegroundSyncController(getActivity(), getProcessingDialog(), 20, this).sync();
            }
        }
    }

    @Override
    public void onSyncEnd(boolean anyTransmission, SyncResult syncResult, boolean isCommitOnFinishedTasks) {
        // A failed sync, or one that transmitted nothing, leaves the result unchanged, so no next
        // step is set.
        if (anyTransmission && syncResult.isStatusOk()) {
            LocationQueryResultService locationQueryResultService = new LocationQueryResultService();
            List<LocationQueryResult> locationQueryResultList = locationQueryResultService.retrieveLocationQueryResults();

            // Only exactly one result skips the list; zero or several results both take the
            // option-list branch.
            if (locationQueryResultList.size() == 1) {
                LocationQueryResult locationQueryResult = locationQueryResultList.get(0);
                getResult().setNextAction(new ActionConfirmAddNewTask(getActivity(), locationQueryResult, true, null, false));
            } else {
                SimpleOptionAdapter optionAdapter = getSimpleOptionAdapter(locationQueryResultList);
                String listTitle = LanguageService.getValue(getActivity(), "menu.locals");
                getResult().setSimpleOptionAdapter(optionAdapter, listTitle, true);
            }
        }
    }

    @Override
    public ActionBehavior getActionBehavior() {
        return null;
    }

    @Override
    public void onSyncBegin() {

    }

    @Override
    public String getDataOnlineQuery() {
        return null;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    /**
     * Builds one option per result with the new-task icon, the result's description and address,
     * and an action that confirms adding a task for that location.
     */
    private SimpleOptionAdapter getSimpleOptionAdapter(List<LocationQueryResult> locationQueryResultList) {
        ArrayList<SimpleOptionModel> simpleOptionModels = new ArrayList<SimpleOptionModel>();
        for (LocationQueryResult locationResult : locationQueryResultList) {
            SimpleOptionModel model = new SimpleOptionModel();
            model.setResourceImageId(R.drawable.new_task);
            model.setDescription(locationResult.getDescription());
            model.setDetails(locationResult.getLocationAddress());
            model.setAction(new ActionConfirmAddNewTask(getActivity(), locationResult, true, null, false));
            simpleOptionModels.add(model);
        }
        return new SimpleOptionAdapter(getActivity(), simpleOptionModels);
    }

    /**
     * Null and empty descriptions both fail; the localized message is set on the result and
     * doAction stops without syncing.
     */
    private boolean validateEmptyValue() {
        if (TextUtils.isEmpty(locationDescription)) {
            String message = LanguageService.getValue(getActivity(), "message.locationSearchEmptyDescription");
            getResult().setMessage(message);
            return false;
        }
        return true;
    }
}

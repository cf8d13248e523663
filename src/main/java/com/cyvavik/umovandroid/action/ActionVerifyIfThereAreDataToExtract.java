/*
 * When no data sync is running and sync packages are stored, a complete set of packages chains
 * ActionExtractRecordsFromActivityTasks and an incomplete set is deleted.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.SyncPackageService;

public class ActionVerifyIfThereAreDataToExtract extends LinkedAction {
    private final SyncPackageService syncPackageService;

    public ActionVerifyIfThereAreDataToExtract(Activity activity) {
        super(activity, false);

        syncPackageService = new SyncPackageService(getActivity());
    }

    @Override
    public void doAction() {
        // Both conditions must hold. With zero records or a sync in progress, nothing is done and
        // no next action is set.
        if (UMovApplication.getInstance().thereIsNoRunningDataSync() && syncPackageService.getRecordsCount() > 0) {
            if (syncPackageService.thereAreAllPackages())
                getResult().setNextAction(new ActionExtractRecordsFromActivityTasks(getActivity()));
            else
                syncPackageService.deleteAll();
        }
    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}

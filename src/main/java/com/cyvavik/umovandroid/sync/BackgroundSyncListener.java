/*
 * Listener for background syncs that reacts only to a successful end: if the screen in front is
 * ActivityTasks, it runs ActionVerifyIfThereAreDataToExtract on the calling thread. It supplies no
 * online data query and no action behavior, returning null for both. It does nothing when a sync
 * begins or fails.
 */
package com.cyvavik.umovandroid.sync;

import android.app.Activity;

import com.cyvavik.umovandroid.action.ActionVerifyIfThereAreDataToExtract;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

public final class BackgroundSyncListener implements SyncListener {

    @Override
    public final String getDataOnlineQuery(){
        return null;
    }

    @Override
    public final void onSyncBegin(){
    }

    @Override
    public final void onSyncEnd(boolean syncSuccess, SyncResult syncResult, boolean syncIsToCloseCurrentTask) {
        if(syncSuccess){
            Activity activity = ViewController.getCurrentActivity();
            if(activity instanceof ActivityTasks){
                ActionVerifyIfThereAreDataToExtract action = new ActionVerifyIfThereAreDataToExtract(activity);
                action.executeOnCurrentThread();
            }
        }
    }

    @Override
    public final ActionBehavior getActionBehavior() {
        return null;
    }
}

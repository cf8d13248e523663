package com.cyvavik.umovandroid.sync;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.model.SyncResult;

/**
 * Told by a SyncController when a sync begins and ends; supplies the online-query data that a
 * stat 10 sync sends.
 */
public interface SyncListener {

    /**
     * Body sent to service 30 by an online-query sync; null sends none.
     */
    String getDataOnlineQuery();

    void onSyncBegin();

    /**
     * @param syncSuccess the connection succeeded
     * @param syncIsToCloseCurrentTask the end came after the messages of the sync were shown
     */
    void onSyncEnd(boolean syncSuccess, SyncResult syncResult, boolean syncIsToCloseCurrentTask);

    /**
     * Behavior whose activity is finished after the sync ends; null for none.
     */
    ActionBehavior getActionBehavior();
}

/*
 * Builds a BackgroundSyncController from a new sync header of type 24 and a
 * BackgroundSyncListener. It then exposes that controller's sync and task confirmation as two
 * plain calls.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.service.SyncHeaderService;

public class BackgroundSyncHelper {

    public final BackgroundSyncController controller;

    public BackgroundSyncHelper(Context context){
        SyncHeaderService syncHeaderService = new SyncHeaderService(context);
        SyncHeader syncHeader = syncHeaderService.createHeader(24, true);
        controller = new BackgroundSyncController(context, syncHeader, new BackgroundSyncListener());
    }

    public void doBackgroundSync(){
        controller.sync();
    }

    public void confirmTasks(){
        controller.confirmTasks();
    }

}

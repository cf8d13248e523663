/*
 * Refreshes the ActivityItems screen when run;
 * ActionExecuteMaterialDesignInterfaceFlowFromActivityItemsMD posts it with runOnUiThread, so it
 * runs on the main thread.
 */
package com.cyvavik.umovandroid.action;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityItems;

public final class ItemsViewRefresher implements Runnable {

    public final ActivityItems activityItems;

    public ItemsViewRefresher(ActivityItems activityItems) {
        this.activityItems = activityItems;
    }

    @Override
    public final void run() {
        boolean thereAreHistoricals = FieldHistoricalService.thereAreHistoricalsFromSection(TaskExecutionManager.getInstance().getCurrentSection(), TaskExecutionManager.getInstance());
        activityItems.setThereAreHistoricals(thereAreHistoricals);

        // The mode is read when run executes, not when the refresher is built; only mode 0 updates
        // the master-group and item-group status, while the list refresh happens in every mode.
        if (TaskExecutionManager.getInstance().getModeShowItems() == 0) {
            activityItems.updateStatusMasterGroup();
            activityItems.updateStatusItemsGroups();
        }

        activityItems.refreshItemsList();
    }
}

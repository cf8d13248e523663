package com.cyvavik.umovandroid.component;

import androidx.camera.core.e_2;

import connection.ConnectionListener;
import tasks.AsyncTaskHost;
import tasks.AsyncTaskRegistry;

import com.cyvavik.umovandroid.action.ActionExtractRecordsFromActivityTasks;
import com.cyvavik.umovandroid.component.chromecustomtabs.TTChromeCustomTab;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterRetryAfterFinish;
import com.cyvavik.umovandroid.view.lib.TTActivity;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A Runnable that serves several unrelated deferred actions, chosen by actionId. target must have
 * the type its case casts to.
 */
public final class ConnectionState implements Runnable {
    public final int actionId;
    public final Object target;

    public ConnectionState(int i, Object obj) {
        this.actionId = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.actionId;
        Object obj = this.target;
        switch (i) {
            case 0:
                TTImage.runGenerateQRCodeOrBarcode((TTImage) obj);
                return;
            case 1:
                TTVideoRecorder.refreshRecorderUi((TTVideoRecorder) obj);
                return;
            case 2:
                ((TTActivity) obj).applyCustomTheme();
                return;
            case 3:
                ActivityGeoPositionRequesterRetryAfterFinish.deleteHistoricalAfterGeoCoordinates((ActivityGeoPositionRequesterRetryAfterFinish) obj);
                return;
            case 4:
                e_2 resource = (e_2) obj;
                // A null target is skipped instead of failing.
                if (resource != null) {
                    resource.c();
                }
                return;
            case 5:
                AbstractMap abstractMap = ((AsyncTaskRegistry) obj).tasks;
                // With no task map nothing is cancelled. Otherwise every registered task is
                // cancelled.
                if (abstractMap != null) {
                    for (AsyncTaskHost asyncTaskHost : (Collection<AsyncTaskHost>) abstractMap.values()) {
                        asyncTaskHost.cancel();
                    }
                }
                return;
            case 6:
                ActionExtractRecordsFromActivityTasks.invokeReloadActivityTasks((ActionExtractRecordsFromActivityTasks) obj);
                return;
            case 7:
                ((TTChromeCustomTab) obj).showWebPage();
                return;
            // Every id above 7 lands here, and target must be a LinkedHashSet of listeners.
            default:
                // LinkedHashSet keeps insertion order, so listeners are dispatched in the order
                // they were added. Each one goes through its own handler.
                for (ConnectionListener listener : (LinkedHashSet<ConnectionListener>) obj) {
                    listener.getHandler().dispatch(listener);
                }
                return;
        }
    }
}

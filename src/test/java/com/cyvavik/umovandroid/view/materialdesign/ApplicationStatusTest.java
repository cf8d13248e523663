package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityApplicationStatusSending;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The side menu's sending status: what is waiting to be sent, and when the last sync ran. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ApplicationStatusTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(ActivityApplicationStatusSending screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSendingStatusCountsTheFinalizedActivitiesWaitingToBeSent() throws Exception {
        ActivityHistorical finalized = new ActivityHistorical();
        finalized.setTaskId(100);
        finalized.setActivityId(40);
        assertTrue(new ActivityHistoricalReadyToBeSentService(RuntimeEnvironment.getApplication()).create(finalized).isOk());

        ActivityTasks tasks = backend.openTaskList();
        SyncedBackend.chooseFromMenu(tasks, tasks.getString(R.string.applicationStatus));
        ActivityApplicationStatusSending status = SyncedBackend.next(ActivityApplicationStatusSending.class);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(text(status, R.id.syncCountPending), text(status, R.id.syncCountPending).endsWith(" 1"));
        assertTrue(text(status, R.id.mediaRecordsThatCanBeSentCount).endsWith(": 0"));
        assertTrue(text(status, R.id.lastSync), text(status, R.id.lastSync).matches(".*\\d\\d/\\d\\d/\\d{4}.*"));
    }
}

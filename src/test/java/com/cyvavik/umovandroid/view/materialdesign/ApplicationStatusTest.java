/*
 * Robolectric tests of the application status screen, which is reached from the task list's menu.
 * A new SyncedBackend is built before each test and stopped after it, so no test sees another's
 * backend. The first test stores one finalized activity as ready to be sent and reads the counters
 * and the last-sync date off the screen. The second test builds a finalized activity that has a
 * 5000-byte photo and deletes its sent data record, so only the media is left. It then taps the
 * send button and polls until the backend has received that photo and the local pending-media
 * count drops to zero, sharing one 30-second deadline.
 */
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

import static org.junit.Assert.fail;
import android.content.Context;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.TaskService;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** The side menu's sending status: what is waiting to be sent, when the last sync ran; the photos waiting are sent from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ApplicationStatusTest {

    /**
     * Per test; its server keeps what the app uploads, which the send test reads back.
     */
    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Reads the shown text of a view; a view under that id that is not a TextView fails with
     * ClassCastException.
     */
    private static String text(ActivityApplicationStatusSending screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theSendingStatusCountsTheFinalizedActivitiesWaitingToBeSent() throws Exception {
        // One ActivityHistorical for task 100 and activity 40 is stored straight in the
        // ready-to-be-sent table.
        ActivityHistorical finalized = new ActivityHistorical();
        finalized.setTaskId(100);
        finalized.setActivityId(40);
        // Asserting isOk makes a failed insert stop the test here, not later as a wrong count.
        assertTrue(new ActivityHistoricalReadyToBeSentService(RuntimeEnvironment.getApplication()).create(finalized).isOk());

        ActivityTasks tasks = backend.openTaskList();
        // The menu entry is matched by its localized title, so the test does not depend on the
        // language.
        SyncedBackend.chooseFromMenu(tasks, tasks.getString(R.string.applicationStatus));
        ActivityApplicationStatusSending status = SignedInBackend.next(ActivityApplicationStatusSending.class);
        // Runs the work queued on the main looper, so labels filled by posted work are set before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Each label ends with its count, so endsWith checks the number without depending on the
        // label's text; the message shows the whole text on failure.
        assertTrue(text(status, R.id.syncCountPending), text(status, R.id.syncCountPending).endsWith(" 1"));
        // The finalized record has no photo, so nothing can be sent as media.
        assertTrue(text(status, R.id.mediaRecordsThatCanBeSentCount).endsWith(": 0"));
        // The regex needs only two digits, two digits and four digits separated by slashes, so
        // either day-month or month-day order passes.
        assertTrue(text(status, R.id.lastSync), text(status, R.id.lastSync).matches(".*\\d\\d/\\d\\d/\\d{4}.*"));
    }

    @Test
    public void sendMediasNowUploadsThePhotoWaitingToBeSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityTasks tasks = backend.openTaskList();
        // activity 40 was finalized on task 100 with a 5000-byte photo
        Task task = new TaskService(app).retrieveTaskWithLocal(100);
        // createHistorical returns a query result; its first row is the historical that the field
        // answer and the photo are tied to below.
        ActivityHistorical historical = new ActivityHistoricalService(app)
                .createHistorical(task, new ActivityTaskService(app).retrieveById(40)).getQueryResult().get(0);
        // Answer "12" for field 70 of section 60, linked by the historical's id.
        FieldHistorical shelfCount = new FieldHistorical();
        shelfCount.setActivityHistoricalId(historical.getId());
        shelfCount.setSectionId(60);
        shelfCount.setFieldId(70);
        shelfCount.setValue("12");
        new FieldHistoricalService(app).create(shelfCount);
        File photo = new File(app.getFilesDir(), "shelf.jpg");
        // 5000 zero bytes; that size is what the backend check below matches with "|5000".
        Files.write(photo.toPath(), new byte[5000]);
        new MediaHistoricalService(app).createMediaImageHistoricalForActivityTask(100, 40, historical, photo.getPath(), 1);
        // Moves the historical's data into the ready-to-be-sent tables; the assertion stops the
        // test if the move reports failure.
        assertTrue(new ActivityHistoricalReadyToBeSentService(app)
                .moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes(Collections.singletonList(historical)));
        // its data went with an earlier sync, the photo stayed behind
        new ActivityHistoricalReadyToBeSentService(app).deleteSentHistorical(Collections.singletonList(historical.getId()));

        SyncedBackend.chooseFromMenu(tasks, tasks.getString(R.string.applicationStatus));
        ActivityApplicationStatusSending status = SignedInBackend.next(ActivityApplicationStatusSending.class);
        // Exactly one photo is now waiting, even though the data record is gone.
        assertTrue(text(status, R.id.mediaRecordsThatCanBeSentCount), text(status, R.id.mediaRecordsThatCanBeSentCount).endsWith(" 1"));

        status.findViewById(R.id.sendMediasNow).performClick();

        // One deadline covers both loops: 30 seconds in all, not 30 seconds each.
        long end = System.currentTimeMillis() + 30_000;
        // A received MEDIA record must carry "|100|" for the task and end with "|5000" for the
        // size. Each round idles the main looper so callbacks posted by the upload can run. On
        // timeout the failure message lists everything the backend got.
        while (backend.server.data().records("received:MEDIA").stream().noneMatch(m -> m.contains("|100|") && m.endsWith("|5000"))) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no media received; backend got " + backend.server.data().received());
            Thread.sleep(50);
        }
        // once mounted, nothing is left to send
        while (new MediaHistoricalReadyToBeSentService(app).getRecordsCount() > 0) {
            if (System.currentTimeMillis() > end) fail("the sent media is still waiting");
            Thread.sleep(50);
        }
    }
}

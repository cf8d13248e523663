/*
 * Drives a full upload against a local backend. Each test starts a BackendServer on the default
 * auth and sync ports and stops it afterwards. The test logs in through
 * FirstSyncAfterLoginTest.logIn to open the task list, seeds the local database with a finalized
 * activity and a photo file, and taps the sync menu item. It then polls the backend's recorded
 * requests until the photo's media record arrives, and checks that the historical, the field value
 * and the media were received and that the local photo file was removed.
 * leaveFinalizedActivityWithPhoto is static and package-visible, so other tests in the package can
 * call it.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import server.backend.BackendServer;

/**
 * An activity finalized with a photo waits for sending; the sync from the task list menu sends
 * its data, then the photo in packages.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadCollectedDataTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // The ports are fixed, so a second server could not bind them while this one runs;
        // stopBackend must free them before the next test starts.
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stopBackend() {
        // As an @After method it runs even when the test fails, so the ports are released either
        // way.
        server.stop();
    }

    @Test
    public void theSyncSendsTheFinalizedActivityAndItsPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the task list through create, start and resume, using the intent that
        // logIn returns.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, FirstSyncAfterLoginTest.logIn()).setup().get();

        // The data is seeded before the sync is triggered, so it already exists when the sync
        // runs.
        ActivityHistorical historical = leaveFinalizedActivityWithPhoto(app);

        shadowOf(tasks).clickMenuItem(R.id.menuSync);

        long end = System.currentTimeMillis() + 30_000;
        // Media are sent after the data, and the seeded photo is 5000 bytes long, so a media
        // record ending in "|5000" marks the end of the whole upload.
        while (server.data().records("received:MEDIA").stream().noneMatch(m -> m.endsWith("|5000"))) {
            // Robolectric runs work posted to the main looper only when it is idled; without this,
            // callbacks the sync posts would never run and the loop would spin until the 30-second
            // deadline.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The failure message gives the number of requests the backend received, which shows
            // whether the sync started at all.
            if (System.currentTimeMillis() > end) fail("no media mounted; backend got " + server.data().received().size() + " requests");
            Thread.sleep(50);
        }
        List<String> sent = server.data().records("received:HISTORICOPESQUISA");
        // The historical record must begin with the historical's id, task 100 and activity 40, as
        // in "<id>|100|40|".
        assertTrue(String.valueOf(sent), sent.stream().anyMatch(r -> r.startsWith(historical.getId() + "|100|40|")));
        List<String> medias = server.data().records("received:MEDIA");
        // "|100|" ties the media to task 100 and "|5000" to the seeded photo's size.
        assertTrue(String.valueOf(medias), medias.stream().anyMatch(m -> m.contains("|100|") && m.endsWith("|5000")));
        // once mounted, the device drops its copy of the photo
        long until = System.currentTimeMillis() + 5_000;
        // The file may be deleted only after the server has recorded the media, so the test polls
        // for up to 5 seconds instead of checking once.
        while (new File(app.getFilesDir(), "shelf.jpg").exists() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertFalse(new File(app.getFilesDir(), "shelf.jpg").exists());
        // The item record must carry section 60, field 70 and the value 12 set in the seed.
        assertTrue(server.data().records("received:HISTORICOPESQUISAITEM").stream().anyMatch(r -> r.contains("|60|70|") && r.contains("|12|")));
    }

    /**
     * What the execution of activity 40 on task 100 leaves: its historical, a field value and a
     * 5000-byte photo, moved to the sending tables.
     */
    static ActivityHistorical leaveFinalizedActivityWithPhoto(Application app) throws Exception {
        // Task 100 and activity 40 are read, not created, so they must already be in the local
        // database when this runs.
        Task task = new TaskService(app).retrieveTaskWithLocal(100);
        ActivityTask activity = new ActivityTaskService(app).retrieveById(40);
        // createHistorical returns a query result whose first entry is the new historical; its id
        // keys the field value and the media row below.
        ActivityHistorical historical = new ActivityHistoricalService(app).createHistorical(task, activity).getQueryResult().get(0);
        FieldHistorical shelfCount = new FieldHistorical();
        shelfCount.setActivityHistoricalId(historical.getId());
        shelfCount.setSectionId(60);
        shelfCount.setFieldId(70);
        shelfCount.setValue("12");
        new FieldHistoricalService(app).create(shelfCount);
        File photo = new File(app.getFilesDir(), "shelf.jpg");
        byte[] bytes = new byte[5000];
        // The fixed seed 7 gives the same 5000 photo bytes on every run.
        new java.util.Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        // Only the photo's path is stored, so the file has to be written before this call.
        new MediaHistoricalService(app).createMediaImageHistoricalForActivityTask(100, 40, historical, photo.getPath(), 1);
        // The move to the sending tables is what the sync later uploads; if it reports false, the
        // seed fails here and not during the sync.
        assertTrue(new ActivityHistoricalReadyToBeSentService(app)
                .moveDataHistoricalToReadyToBeSentAndCompleteOthersHistoricalTypes(Collections.singletonList(historical)));
        return historical;
    }
}

/*
 * Runs one background sync end to end against a local backend. Logging in through the login screen
 * fills the database. The workspace settings are then switched to automatic sync, a finalized
 * activity with a photo is left to send, and a new task is added on the backend. Opening the task
 * list must start the service, which the test then creates through Robolectric. It polls until the
 * backend has both uploads and the device has stored the new task. The backend and the service
 * controller are fields so the teardown can stop them.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cyvavik.umovandroid.androidservice.BackgroundSyncDataService;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.backend.BackendServer;

/**
 * With automatic sync on, the task list starts the background sync service: it runs in the
 * foreground, its send timer sends a finalized activity and its photo, and its receive timer
 * (first tick 30 s after the start) gets the new tasks of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncServiceTest {

    private BackendServer server;
    private ServiceController<BackgroundSyncDataService> service;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stop() {
        // The controller stays null when the test fails before the started service is found, so
        // only a built service is destroyed.
        if (service != null) {
            service.destroy();
        }
        // the database outlives the test (DataBaseManager keeps it): turn the setting off again
        SystemParametersService parametersService = new SystemParametersService(RuntimeEnvironment.getApplication());
        SystemParameters parameters = parametersService.getSystemParameters();
        parameters.setAutomaticSyncPeriod(0);
        parameters.setSendBackgroundDataDefaultInterval(0);
        parametersService.update(parameters);
        server.stop();
    }

    @Test
    public void theBackgroundServiceReceivesNewTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent tasksIntent = FirstSyncAfterLoginTest.logIn();
        // the workspace's settings: receive in the background every minute, send every second
        SystemParameters parameters = new SystemParametersService(app).getSystemParameters();
        parameters.setAutomaticSyncPeriod(1);
        parameters.setSendBackgroundDataDefaultInterval(1);
        new SystemParametersService(app).update(parameters);
        ActivityHistorical finalized = UploadCollectedDataTest.leaveFinalizedActivityWithPhoto(app);
        // Task 103 is a copy of the backend's second task record with its id and its tk code
        // rewritten, so the sync brings a task the device has not stored yet.
        String task101 = server.data().records("TAREFA").get(1);
        server.data().addRecord("TAREFA", task101.replaceFirst("^101\\|", "103|").replace("tk101", "tk103"));

        Robolectric.buildActivity(ActivityTasks.class, tasksIntent).setup();
        Intent started = null;
        // Robolectric queues every started service, so the loop drains the queue and keeps the
        // last start of the background sync service, ignoring the other services.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (BackgroundSyncDataService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("BackgroundSyncDataService not started", started);
        // Create and the start command run the service's lifecycle by hand; the notification id
        // 222 shows that the service went into the foreground.
        service = Robolectric.buildService(BackgroundSyncDataService.class, started).create().startCommand(0, 1);
        assertEquals(222, shadowOf(service.get()).getLastForegroundNotificationId());

        // the send timer sends the finalized activity alone (stat 23), then its photo
        long end = System.currentTimeMillis() + 45_000;
        // A single 45 s deadline covers both waits. A received media record ending in |5000 is
        // taken as the photo's arrival, and the activity's send is checked only after it.
        while (server.data().records("received:MEDIA").stream().noneMatch(m -> m.endsWith("|5000"))) {
            if (System.currentTimeMillis() > end) fail("no background send; backend got " + server.data().received());
            Thread.sleep(200);
        }
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/50?") && r.contains("stat=23")
                && r.contains("HISTORICOPESQUISA=" + finalized.getId() + "|100|40|")));
        // The receive timer first ticks 30 s after the start, inside the shared deadline, so the
        // database is polled for task 103 every 200 ms.
        while (new TaskService(app).retrieveById(103) == null) {
            if (System.currentTimeMillis() > end) fail("no background sync received task 103; backend got " + server.data().received().size() + " requests");
            Thread.sleep(200);
        }
    }
}

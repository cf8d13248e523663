/*
 * Logs in through the shared login path, opens the task list, and breaks the backend before a menu
 * sync: once by stopping it, once by dropping the session's token. Each test then waits for the
 * alert that the failed sync shows and compares its message with the app's string resources.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.cyvavik.umovandroid.action.login.LoginScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.backend.BackendServer;

/** A manual sync that fails: the backend is down, or no longer knows the session. */
@RunWith(RobolectricTestRunner.class)
public class SyncErrorPathsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stopBackend() {
        server.stop();
        LoginScreens.resetProcess();
    }

    @Test
    public void aSyncWithTheBackendDownTellsTheUser() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, FirstSyncAfterLoginTest.logIn()).setup().get();
        // Stopping the backend after the login leaves the task list open with nothing answering on
        // its ports.
        server.stop();

        shadowOf(tasks).clickMenuItem(R.id.menuSync);

        AlertDialog dialog = waitForMessage();
        assertEquals(tasks.getString(R.string.transferDataErrorFromInsideApp) + " (0)", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aSyncWithATokenTheBackendNoLongerKnowsRestartsTheApp() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, FirstSyncAfterLoginTest.logIn()).setup().get();
        // Mapping the current agent's token to null on the backend leaves the session stored on
        // the device unknown to the backend.
        server.data().putAccessToken(new AgentService(tasks).getCurrentAgent().getToken(), null);

        shadowOf(tasks).clickMenuItem(R.id.menuSync);

        AlertDialog dialog = waitForMessage();
        assertEquals(tasks.getString(R.string.invalidLoginFromInsideApplication), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the app starts over from the splash, which leads to the login screen
        assertEquals(UMovMainActivity.class.getName(), FirstSyncAfterLoginTest.waitForScreen().getComponent().getClassName());
    }

    private static AlertDialog waitForMessage() throws InterruptedException {
        // The loop idles the main looper so that posted dialog work runs, and sleeps 50 ms between
        // tries so the sync can progress. After 30 s the assertion fails the test.
        long end = System.currentTimeMillis() + 30_000;
        Dialog dialog;
        // A latest dialog that is not an alert, or one no longer showing, does not end the wait.
        while (!((dialog = ShadowDialog.getLatestDialog()) instanceof AlertDialog) || !dialog.isShowing()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no message shown", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        return (AlertDialog) dialog;
    }
}

package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.TaskService;

import me.zenromex.auth.client.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.backend.BackendServer;

/** Logs in through AuthService, then one background sync round against the backend. */
@RunWith(RobolectricTestRunner.class)
public class SyncRoundTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // settings.properties names these ports
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void firstSyncStoresTheTasksOfTheBackend() {
        Context context = RuntimeEnvironment.getApplication();
        LoginResponse login = new AuthService(context).loginUmovme("demo", "ana", "secret1");
        assertTrue(login.isSuccess());

        SyncHeader header = new SyncHeaderService(context).createHeader(0, login.getAccessToken(), true);
        final boolean[] ended = new boolean[1];
        new BackgroundSyncController(context, header, new SyncListener() {
            public String getDataOnlineQuery() { return null; }
            public void onSyncBegin() { }
            public void onSyncEnd(boolean ok, SyncResult result, boolean close) { ended[0] = ok; }
            public ActionBehavior getActionBehavior() { return null; }
        }).sync();

        assertTrue(ended[0]);
        assertNotNull(new TaskService(context).retrieveById(100));
        assertNotNull(new TaskService(context).retrieveById(101));
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/50?") && r.contains("HEADER=")));
    }
}

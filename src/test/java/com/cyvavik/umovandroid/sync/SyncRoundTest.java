package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.action.login.LoginScreens;

import me.zenromex.auth.client.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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
        LoginScreens.resetProcess();
    }

    @Test
    public void firstSyncStoresTheTasksOfTheBackend() {
        Context context = RuntimeEnvironment.getApplication();
        LoginResponse login = new AuthService(context).loginUmovme("demo", "ana", "secret1");
        assertTrue(login.isSuccess());

        assertTrue(sync(context, login.getAccessToken()));
        assertNotNull(new TaskService(context).retrieveById(100));
        assertNotNull(new TaskService(context).retrieveById(101));
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/50?") && r.contains("HEADER=")));
    }

    @Test
    public void aSecondSyncGetsOnlyWhatTheDeviceHasNotStoredYet() {
        Context context = RuntimeEnvironment.getApplication();
        String token = new AuthService(context).loginUmovme("demo", "ana", "secret1").getAccessToken();
        assertTrue(sync(context, token));
        // a connector added after the first sync: the connectors the device has stay
        String[] connector = server.data().records("CONECTOR").get(0).split("\\|", -1);
        connector[0] = "301";
        server.data().addRecord("CONECTOR", String.join("|", connector));

        String logged = syncLogged(context, token);
        assertFalse(logged, logged.contains("UNIQUE constraint failed"));
        assertEquals(1, new ValueExpressionService(context).retrieveAll().getQueryResult().size());
        assertEquals(2, new ConnectorService(context).retrieveAll().getQueryResult().size());
    }

    @Test
    public void aFieldChangedOnTheBackendIsUpdatedByTheNextSync() {
        Context context = RuntimeEnvironment.getApplication();
        String token = new AuthService(context).loginUmovme("demo", "ana", "secret1").getAccessToken();
        assertTrue(sync(context, token));
        // field 72 "Signature", mandatory, renamed and made optional after the first sync
        String signature = server.data().records("CAMPO").stream().filter(r -> r.startsWith("72|")).findFirst().get();
        server.data().addRecord("CAMPO", signature.replaceFirst("^72\\|Signature\\|A\\|0\\|0\\|", "72|Customer signature|A|0|1|"));

        String logged = syncLogged(context, token);
        assertFalse(logged, logged.contains("UNIQUE constraint failed"));
        Field field = new FieldService(context).retrieveById(72);
        assertEquals("Customer signature", field.getOriginalDescription());
        assertTrue(field.isAcceptNull());
    }

    /** A sync round that must end well; what it logged on System.err. */
    private static String syncLogged(Context context, String token) {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            assertTrue(sync(context, token));
        } finally {
            System.setErr(err);
        }
        return logged.toString();
    }

    /** One background sync round with this access token; true when it ended well. */
    private static boolean sync(Context context, String token) {
        SyncHeader header = new SyncHeaderService(context).createHeader(0, token, true);
        final boolean[] ended = new boolean[1];
        new BackgroundSyncController(context, header, new SyncListener() {
            public String getDataOnlineQuery() { return null; }
            public void onSyncBegin() { }
            public void onSyncEnd(boolean ok, SyncResult result, boolean close) { ended[0] = ok; }
            public ActionBehavior getActionBehavior() { return null; }
        }).sync();
        return ended[0];
    }
}

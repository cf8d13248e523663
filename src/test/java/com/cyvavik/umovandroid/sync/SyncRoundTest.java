/*
 * Skips the screens: it logs in with AuthService, builds a sync header with the returned token,
 * and runs BackgroundSyncController with a listener that only records whether the round ended
 * well. Between rounds the tests add or change backend records and check that the next sync
 * stores, updates or deletes them. Duplicate-key errors are looked for in System.err, which
 * syncLogged captures. The last test instead uses SignedInBackend with grouping settings to check
 * the task list's tabs per activity type, before syncing changes to those types.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.adapter.materialdesign.TaskFragmentStatePagerAdapter;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.service.ValueExpressionService;
import com.cyvavik.umovandroid.service.eca.ConnectorService;
import com.cyvavik.umovandroid.action.login.LoginScreens;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import me.zenromex.auth.client.model.LoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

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
        // The captured log is the assertion message, so a failure shows everything the round
        // printed.
        assertFalse(logged, logged.contains("UNIQUE constraint failed"));
        // One value expression and two connectors: the rows of the first round stay single and
        // only connector 301 is added.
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
        // The copy renames field 72 and turns its fifth field from 0 to 1; the second round must
        // update the stored row instead of inserting a second one.
        server.data().addRecord("CAMPO", signature.replaceFirst("^72\\|Signature\\|A\\|0\\|0\\|", "72|Customer signature|A|0|1|"));

        String logged = syncLogged(context, token);
        assertFalse(logged, logged.contains("UNIQUE constraint failed"));
        Field field = new FieldService(context).retrieveById(72);
        assertEquals("Customer signature", field.getOriginalDescription());
        assertTrue(field.isAcceptNull());
    }

    @Test
    public void aLocationObservationKeepsItsLineBreaks() {
        Context context = RuntimeEnvironment.getApplication();
        // location 32, whose observation has two lines: '#' is the sync text's line break
        server.data().addRecord("LOCAL", server.data().records("LOCAL").get(0)
                .replaceFirst("^30\\|", "32|").replace("|Brazil||", "|Brazil|Ring twice#Back door|"));
        assertTrue(sync(context, new AuthService(context).loginUmovme("demo", "ana", "secret1").getAccessToken()));
        // The stored observation has the '#' turned into a newline.
        assertEquals("Ring twice\nBack door",
                new LocationService(context).retrieveByCentralId(32).getFirstElementFromQueryResult().getObservation());
    }

    /**
     * Runs with UMovApplication as the Robolectric application, which the other tests here do not
     * set.
     */
    @Test
    @Config(application = UMovApplication.class)
    public void theActivityTypesGroupTheTaskListAndTheirChangesComeWithTheNextSync() throws Exception {
        // The default backend is stopped first because SignedInBackend brings its own, with both
        // settings applied to its data. The field is reassigned so the teardown stops that one.
        server.stop();
        SignedInBackend backend = new SignedInBackend(data -> {
            data.setSystemParameter("groupsTasksByActivityType", "1");
            data.setSystemParameter("taskExhibitionType", "1");
        });
        server = backend.server;
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        // Idling the main looper lets the pager build its tabs and their views before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // a tab per activity type, with the tasks that offer one of its activities
        ViewPager pages = tasks.findViewById(R.id.viewpager);
        TaskFragmentStatePagerAdapter tabs = (TaskFragmentStatePagerAdapter) pages.getAdapter();
        assertEquals(2, tabs.getCount());
        assertEquals("Visits", tabs.getPageTitle(0));
        assertEquals("Signatures", tabs.getPageTitle(1));
        List<String> visits = SignedInBackend.texts(tabs.getItem(0).getView());
        assertTrue(visits.toString(), visits.containsAll(List.of("Visit Central Bakery", "Visit North Pharmacy")));
        // Switching to the second tab and idling again builds its view, which must hold the
        // Central Bakery task but not the North Pharmacy one.
        pages.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> signatures = SignedInBackend.texts(tabs.getItem(1).getView());
        assertTrue(signatures.toString(), signatures.contains("Visit Central Bakery") && !signatures.contains("Visit North Pharmacy"));

        // "Visits" renamed, "Signatures" deleted on the backend
        server.data().addRecord("TIPOATIVIDADE", server.data().records("TIPOATIVIDADE").get(0).replace("|Visits|", "|Store visits|"));
        // The second type's field after its name goes from 0 to 1, and after the next sync only
        // the renamed first type remains stored.
        server.data().addRecord("TIPOATIVIDADE", server.data().records("TIPOATIVIDADE").get(1).replace("|Signatures|0|", "|Signatures|1|"));
        Context context = RuntimeEnvironment.getApplication();
        // This round uses the token the screen login stored for the current agent, since no
        // AuthService login ran here.
        assertTrue(sync(context, new AgentService(context).getCurrentAgent().getToken()));
        List<ActivityType> types = new ActivityTypeService(context).retrieveAll().getQueryResult();
        assertEquals(1, types.size());
        assertEquals("Store visits", types.get(0).getDescription());
    }

    /** A sync round that must end well; what it logged on System.err. */
    private static String syncLogged(Context context, String token) {
        // The previous stream is restored in finally, so a failed round still leaves System.err as
        // it was. Autoflush puts every printed line in the buffer.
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
        // A one-element array lets the anonymous listener write the outcome. It is read right
        // after sync() returns, so the result is false if onSyncEnd was not called by then.
        final boolean[] ended = new boolean[1];
        new BackgroundSyncController(context, header, new SyncListener() {
            public String getDataOnlineQuery() { return null; }
            public void onSyncBegin() { }
            // Only the ok flag is kept; the result and close arguments are ignored, and the other
            // callbacks return null or do nothing.
            public void onSyncEnd(boolean ok, SyncResult result, boolean close) { ended[0] = ok; }
            public ActionBehavior getActionBehavior() { return null; }
        }).sync();
        return ended[0];
    }
}

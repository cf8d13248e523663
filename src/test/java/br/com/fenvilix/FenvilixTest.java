/*
 * Robolectric tests for the push client. FenvilixService.onHandleIntent is called directly with
 * action intents, and its replies arrive as local broadcasts that a receiver collects in results.
 * Pushes are fed to a new FenvilixMessagingListenerService through onMessageReceived. Posted
 * notifications, started services carrying tracking hits, and started activities are read back
 * from Robolectric shadows. Inbox, tag, block and alias state must persist between calls within
 * one test, because later calls are checked against earlier ones.
 */
package br.com.fenvilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FenvilixTest {

    /**
     * The Robolectric application, used as the context for intents, the broadcast manager and
     * system services.
     */
    private Application app;
    /**
     * Built once per test with onCreate already run, then reused by every run call.
     */
    private FenvilixService service;
    /**
     * Reply intents in arrival order; run removes and returns the latest one.
     */
    private final List<Intent> results = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            results.add(intent);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(FenvilixService.class).create().get();
        IntentFilter filter = new IntentFilter();
        // Only these five reply actions are listened for. Commands such as SET_TAG, HIDE_NOTIF or
        // BLOCK_PUSH send none of them, so run returns null for those while results is empty.
        for (String a : new String[]{"action.REGISTRATION_RESULT", "action.LAST_10_NOTIF_RESULT",
                "action.LAST_10_UNREAD_NOTIF_RESULT", "action.GET_TAG_RESULT", "action.NEARESTZONE_RESULT"}) {
            filter.addAction(a);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /**
     * Calls onHandleIntent on the calling thread, then idles the main looper, because
     * LocalBroadcastManager delivers through a main-thread handler. Without the idle, the reply
     * would not yet be in results.
     */
    private Intent run(String action, Bundle extras) {
        Intent intent = new Intent(app, FenvilixService.class).setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.remove(results.size() - 1);
    }

    /**
     * Takes alternating keys and values, so extras(a, 1, b, 2) puts a=1 and b=2. An odd count
     * throws at keyValues[i + 1].
     */
    private static Bundle extras(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    private void receivePush(String pushId, String text) {
        // The title is derived from the push id, so p1 gets Title p1.
        RemoteMessage push = new RemoteMessage.Builder("sender").addData("pushId", pushId)
                .addData("title", "Title " + pushId).addData("message", text).build();
        // Each push goes to a new listener service, yet FenvilixService later sees the pushes in
        // its inbox, so that inbox does not live in the listener instance.
        Robolectric.buildService(FenvilixMessagingListenerService.class).create().get().onMessageReceived(push);
    }

    @Test
    public void registrationBroadcastsTheDeviceWithAStableAlias() {
        // The token is passed under the action name itself as the extra key.
        Intent first = run("action.REGISTRATION", extras("action.REGISTRATION", "token-1"));
        FenvilixDeviceInfo info = first.getParcelableExtra(Fenvilix.EXTRA_DEVICE_INFO);
        assertEquals("token-1", info.token);
        assertEquals(app.getPackageName(), info.appPackage);
        FenvilixDeviceInfo again = run("action.REGISTRATION", extras("action.REGISTRATION", "token-2"))
                .getParcelableExtra(Fenvilix.EXTRA_DEVICE_INFO);
        // The second registration keeps the alias and reports the new token.
        assertEquals(info.alias, again.alias);
        assertEquals("token-2", again.token);
    }

    @Test
    public void receivedPushIsNotifiedKeptInTheInboxAndReported() {
        receivePush("p1", "Hello");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // getNextStartedService consumes the first service that the push started: a TRACK_ACTION
        // intent carrying the RECEIVED action.
        Intent hit = shadowOf(app).getNextStartedService();
        assertEquals("action.TRACK_ACTION", hit.getAction());
        assertEquals(FenvilixHitUtils.Action.RECEIVED, hit.getStringExtra(Fenvilix.EXTRA_ACTION));

        ArrayList<FenvilixMessage> inbox = run("action.LAST_10_NOTIF", null)
                .getParcelableArrayListExtra(Fenvilix.EXTRA_MESSAGES);
        assertEquals(1, inbox.size());
        assertEquals("Hello", inbox.get(0).message);
    }

    @Test
    public void inboxReadAndHiddenMarks() {
        receivePush("p1", "one");
        receivePush("p2", "two");
        // After p1 is marked read, only p2 is unread.
        run("action.MARK_NOTIF_AS_READ", extras(Fenvilix.EXTRA_PUSH_ID, "p1"));
        ArrayList<FenvilixMessage> unread = run("action.LAST_10_UNREAD_NOTIF", null)
                .getParcelableArrayListExtra(Fenvilix.EXTRA_MESSAGES);
        assertEquals(1, unread.size());
        assertEquals("p2", unread.get(0).pushId);

        // Hiding p2 leaves one message in the full list, so hidden messages are excluded from it.
        // Marking all read then empties the unread list.
        run("action.HIDE_NOTIF", extras(Fenvilix.EXTRA_PUSH_ID, "p2"));
        run("action.MARK_ALL_NOTIF_AS_READ", null);
        assertEquals(1, run("action.LAST_10_NOTIF", null).getParcelableArrayListExtra(Fenvilix.EXTRA_MESSAGES).size());
        assertTrue(run("action.LAST_10_UNREAD_NOTIF", null).getParcelableArrayListExtra(Fenvilix.EXTRA_MESSAGES).isEmpty());
    }

    @Test
    public void tagsAreSetReadAndDeleted() {
        run("action.SET_TAG", extras(Fenvilix.EXTRA_TAG_KEY, "workspace", Fenvilix.EXTRA_TAG_VALUE, "acme"));
        run("action.SET_TAG", extras(Fenvilix.EXTRA_TAG_KEY, "agentId", Fenvilix.EXTRA_TAG_VALUE, "7"));
        Bundle tags = run("action.GET_TAG", null).getBundleExtra(Fenvilix.EXTRA_TAGS);
        assertEquals("acme", tags.getString("workspace"));
        assertEquals("7", tags.getString("agentId"));

        // A SET_TAG with a key but no value removes that tag and leaves the other in place.
        Bundle delete = new Bundle();
        delete.putString(Fenvilix.EXTRA_TAG_KEY, "workspace");
        run("action.SET_TAG", delete);
        tags = run("action.GET_TAG", null).getBundleExtra(Fenvilix.EXTRA_TAGS);
        assertNull(tags.getString("workspace"));
        assertEquals("7", tags.getString("agentId"));
    }

    @Test
    public void blockedPushesAreNotShown() {
        // Blocking comes first, so the later push posts no notification.
        run("action.BLOCK_PUSH", null);
        receivePush("p1", "Hidden");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    @Test
    public void tappingARichPushOpensTheRichPushScreen() {
        // The redirect starts FenvilixActivity with the url passed on and the EXTRA_REDIRECTED
        // flag set.
        run("action.REDIRECT", extras("pushId", "p9", "url", "https://example.org/promo"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FenvilixActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/promo", started.getStringExtra("url"));
        assertTrue(started.hasExtra(ActionPushManager.EXTRA_REDIRECTED));
    }

    @Test
    public void nearestZoneHoldingThePosition() {
        Bundle b = new Bundle();
        // The position is about 80 m from office's centre: 0.0004 degrees of latitude is about 44
        // m, and 0.0007 degrees of longitude near 30 degrees south is about 67 m. That lies inside
        // office's 500 m radius, while far is over 20 km away, outside its 100 m.
        b.putString(Fenvilix.EXTRA_GEOZONES, "[{\"alias\":\"far\",\"lat\":-30.0,\"lng\":-51.0,\"radius\":100},"
                + "{\"alias\":\"office\",\"lat\":-30.0346,\"lng\":-51.2177,\"radius\":500}]");
        b.putDouble(Fenvilix.EXTRA_LAT, -30.0350);
        b.putDouble(Fenvilix.EXTRA_LNG, -51.2170);
        String zone = run("action.NEARESTZONE", b).getStringExtra(Fenvilix.EXTRA_GEOZONE);
        assertTrue(zone, zone.contains("\"office\""));

        // No zones are passed and the position is 0, 0, so the reply carries no geozone extra.
        Bundle outside = new Bundle();
        outside.putDouble(Fenvilix.EXTRA_LAT, 0);
        outside.putDouble(Fenvilix.EXTRA_LNG, 0);
        assertFalse(run("action.NEARESTZONE", outside).hasExtra(Fenvilix.EXTRA_GEOZONE));
    }

    @Test
    public void richPushScreenShowsVideoOrPage() {
        Intent video = new Intent(app, FenvilixActivity.class).putExtras(extras("pushId", "p3", "video", "file:///v.mp4"));
        video.putExtra(ActionPushManager.EXTRA_REDIRECTED, true);
        // setup() runs the activity through create, start and resume. With a video extra and the
        // redirected flag, it shows the video player and reports a REDIRECTED hit.
        FenvilixActivity activity = Robolectric.buildActivity(FenvilixActivity.class, video).setup().get();
        assertTrue(activity.current instanceof FenvilixFragmentVideoPlayer);
        Intent hit = shadowOf(app).getNextStartedService();
        assertEquals(FenvilixHitUtils.Action.REDIRECTED, hit.getStringExtra(Fenvilix.EXTRA_ACTION));

        // The back press must report CANCEL as the next started service.
        activity.onBackPressed();
        assertEquals("CANCEL", shadowOf(app).getNextStartedService().getStringExtra(Fenvilix.EXTRA_ACTION));

        // Without the redirected flag and with only a url, the screen shows the web view fragment
        // inside fragment_container.
        Intent page = new Intent(app, FenvilixActivity.class).putExtras(extras("url", "https://example.org"));
        FenvilixActivity web = Robolectric.buildActivity(FenvilixActivity.class, page).setup().get();
        assertTrue(web.current instanceof FenvilixFragmentWebView);
        assertNotNull(web.findViewById(R.id.fragment_container));
    }
}

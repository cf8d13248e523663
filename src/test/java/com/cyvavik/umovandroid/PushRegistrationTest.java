/*
 * Drives the push SDK against a SignedInBackend fake server and checks what that server records:
 * the device registration with its alias and Firebase token, the alias in the header of a later
 * sync, and the tags set after login and after log off. runPushSdkUntil is the shared loop: it
 * starts the SDK's service for each queued intent and idles the main looper until a condition
 * holds or ten seconds pass. UMovFenviLixListenerServiceTest reuses it. Records are read by keys
 * such as received:PUSH /devices and matched as exact JSON fragments.
 */
package com.cyvavik.umovandroid;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import br.com.fenvilix.FenvilixService;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.login.LoginScreens;
import com.cyvavik.umovandroid.service.FenviLixService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The login registers the device with the push SDK, which sends its token to the backend; the alias
 * it answers with goes to the backend in the header of the next sync. The tags that the app sets
 * reach the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class PushRegistrationTest {

    /**
     * Fresh for each test; the assertions read the requests that its server's data() holds.
     */
    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
        // the next test is a new process: no alias of this one
        FenviLixService.instance = null;
    }

    @Test
    public void theLoginRegistersTheDeviceWithTheBackendAndTheNextSyncSendsItsAlias() throws Exception {
        // The alias exists only once the SDK's registration answer has been handled, so everything
        // after this line waits on it.
        runPushSdkUntil(() -> FenviLixService.getInstance().getDeviceAlias() != null, "no registration result");
        String alias = FenviLixService.getInstance().getDeviceAlias();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        List<String> devices = backend.server.data().records("received:PUSH /devices");
        // The fragment fixes the key order, with alias right before token, so a change in the JSON
        // layout breaks this match even when the values are right.
        assertTrue(devices.toString(), devices.stream().anyMatch(d -> d.contains("\"alias\":\"" + alias + "\",\"token\":\"" + token + "\"")));

        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(tasks).clickMenuItem(R.id.menuSync);
        SignedInBackend.nextIntent();

        List<String> received = backend.server.data().received();
        // Takes the last received request that carries a header, which is the sync just triggered;
        // get() throws if no request has one.
        String lastSync = received.stream().filter(r -> r.contains("HEADER=")).reduce((a, b) -> b).get();
        // The alias is expected between a pipe and a caret inside the header value.
        assertTrue(lastSync, lastSync.contains("HEADER=") && lastSync.contains("|" + alias + "^"));
    }

    @Test
    public void theTagsThatTheAppSetsReachTheBackend() throws Exception {
        runPushSdkUntil(() -> FenviLixService.getInstance().getDeviceAlias() != null, "no registration result");
        String alias = FenviLixService.getInstance().getDeviceAlias();
        // after the registration the app tags the device with its agent (ana, 1001 on the backend)
        for (String tag : new String[]{"\"key\":\"workspace\",\"value\":\"demo\"", "\"key\":\"agentId\",\"value\":\"1001\"",
                "\"key\":\"environment\",\"value\":\"prod\""}) {
            // Each tag is waited for on its own, so the order in which the server receives them
            // doesn't matter.
            runPushSdkUntil(() -> backend.server.data().records("received:PUSH /devices/tags").contains("{\"alias\":\"" + alias + "\"," + tag + "}"),
                    "no tag " + tag);
        }

        // log off: the app turns the device's pushes off through the SDK's tag
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        // Picks the menu item whose description is the localized general.exit text and runs its
        // action; get() fails the test if no such item exists.
        new MenuItemService(tasks).getMenuItems().stream()
                .filter(i -> LanguageService.getValue(tasks, "general.exit").equals(i.getDescription())).findFirst().get()
                .getAction().execute();
        // The log off asks for confirmation first; the dialog is looked up anew on each check
        // because it may not exist yet.
        LoginScreens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runPushSdkUntil(() -> backend.server.data().records("received:PUSH /devices/tags")
                .contains("{\"alias\":\"" + alias + "\",\"key\":\"receiveNotifications\",\"value\":\"false\"}"), "no tag after log off");
    }

    /** Runs the push SDK's service on the intents started for it (it posts from its worker thread) until done holds. */
    static void runPushSdkUntil(BooleanSupplier done, String failure) throws InterruptedException {
        // Ten-second deadline. done is checked before each round, so a condition that is already
        // true returns at once, and a timeout fails only after a full round.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            Intent intent;
            // getNextStartedService consumes the queue, so intents for other services are dropped
            // here rather than started.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (intent.getComponent() != null && FenvilixService.class.getName().equals(intent.getComponent().getClassName())) {
                    // Each intent for the SDK's service is fed to a new service instance through
                    // create and startCommand.
                    Robolectric.buildService(FenvilixService.class, intent).create().startCommand(0, 1);
                }
            }
            // Runs what the SDK's worker thread posted to the main looper; the sleep then gives
            // that thread time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail(failure);
            Thread.sleep(20);
        }
    }
}

/*
 * Robolectric tests that check what happens when the user leaves the account: log off from the
 * menu, changing user, a device the server reports as deprecated, and a minimal version above the
 * app's. Each test first starts a local backend and marks the device online. It then drives the
 * login screen with the LoginScreens helpers, answers the app's question with confirm(), and waits
 * for the intent the app starts next. Finally it checks that intent's target, flags and extras,
 * together with the data left in the app and on the server. After each test the server is stopped
 * and process-wide state is reset, so every test begins with no database and no agent.
 */
package com.cyvavik.umovandroid.action;

import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.online;
import static com.cyvavik.umovandroid.action.login.LoginScreens.resetProcess;
import static com.cyvavik.umovandroid.action.login.LoginScreens.type;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitForScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.model.MenuItem;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MenuItemService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTour;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.backend.BackendServer;

/** Leaving the account: log off, change user, the deprecated device, and the version gate. */
@RunWith(RobolectricTestRunner.class)
public class LogoffAndResetTest {

    /**
     * A new server is created for each test in startBackend and stopped in stopBackend; its data()
     * is both configured before a login and inspected afterwards.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        // Without a validated network with internet the app would treat the device as offline, and
        // these logins go online.
        online();
    }

    @After
    public void stopBackend() {
        server.stop();
        // Runs after the server stops: it drops the database instance, releases the agent and
        // clears the sync counters, so the next test behaves like a fresh process.
        resetProcess();
    }

    @Test
    public void logOffFromTheMenuEndsTheSessionAndShowsTheLoginAgain() throws Exception {
        // the user authenticates on the auth server (authentication type 1), so log off ends that session too
        server.data().setSystemParameter("authenticationTypes", "1");
        Activity tasks = logIn();
        // The token is read before logging off because the test later checks that the server
        // forgot it and that the logout call carried it.
        String token = new AgentService(tasks).getCurrentAgent().getToken();
        // The exit item is found by its localized "general.exit" text rather than by position;
        // get() throws and fails the test if no item has that text.
        MenuItem exit = new MenuItemService(tasks).getMenuItems().stream()
                .filter(i -> LanguageService.getValue(tasks, "general.exit").equals(i.getDescription())).findFirst().get();
        exit.getAction().execute();
        // The exit action asks before leaving, so nothing happens until the positive button is
        // clicked.
        confirm();

        Intent next = waitForScreen();
        // The class name is the assertion message, so a failure shows which screen was started;
        // the tour counts as well as the login.
        assertTrue(next.getComponent().getClassName(), isLoginOrTour(next));
        // The logoff extra is required only when the login screen came back; a tour intent passes
        // without it.
        assertTrue(next.getBooleanExtra(ActivityLogin.ID_EXTRA_CALLED_FROM_LOGOFF, false) || isTour(next));
        assertTrue(new LoginService(tasks).wasUserManuallyLoggedOut());
        // the data stays: the stored user is offered again
        assertEquals("ana", ((com.cyvavik.umovandroid.model.Login) next.getSerializableExtra(ActivityLogin.ID_EXTRA_LOGIN)).getUser());
        // The logout request is sent in the background, so this polls (idling the main looper, for
        // up to two minutes) until the server has received the expireConversation path containing
        // the token.
        waitUntil(() -> server.data().received().stream().anyMatch(r -> r.startsWith("/auth/logout/expireConversation") && r.contains(token)));
        assertNull(server.data().agentByAccessToken(token));
    }

    @Test
    public void changingUserClearsTheDataAndOffersAnEmptyLogin() throws Exception {
        Activity tasks = logIn();
        // The default backend gives ana two tasks, which is the baseline the later count of zero
        // is compared against.
        assertEquals(2, new TaskService(tasks).retrieveAll().getQueryResult().size());
        ActivityLogin login = loginScreen();
        assertEquals("ana", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());
        // Change user also asks for confirmation, which the next line answers yes.
        login.findViewById(R.id.activity_login_change_user).performClick();
        confirm();

        Intent next = waitForScreen();
        assertTrue(next.getComponent().getClassName(), isLoginOrTour(next));
        assertEquals(0, new TaskService(tasks).retrieveAll().getQueryResult().size());
        // After the data is wiped the app counts the next login as a first login again.
        assertTrue(new LoginService(tasks).isFirstLogin());
    }

    @Test
    public void aDeprecatedDeviceIsClearedAndTheAppStartsAgain() throws Exception {
        // The server reports a device status whose second column is the text the app must show in
        // its dialog.
        server.data().addRecord("STATUSDISPOSITIVO", "1|This device can no longer be used");
        ActivityLogin login = loginScreen();
        type(login, "demo", "ana", "secret1");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        // The dialog is returned so that its message can be compared with the text in the server's
        // record.
        AlertDialog dialog = confirm();
        assertEquals("This device can no longer be used", shadowOf(dialog).getMessage().toString());
        Intent next = waitForScreen();
        assertEquals(UMovMainActivity.class.getName(), next.getComponent().getClassName());
        // A nonzero result of masking the flags with FLAG_ACTIVITY_CLEAR_TASK means the main
        // activity restarts on a fresh task instead of above the old screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0, new TaskService(login).retrieveAll().getQueryResult().size());
    }

    @Test
    public void anOlderVersionThanTheMinimalOneMustBeUpdatedBeforeTheTasks() throws Exception {
        // the server asks for version 10.50 (this one is 10.45) and makes the update mandatory
        server.data().setSystemParameter("minimalVersion", "10.50");
        server.data().setSystemParameter("mandatoryUpdateVersion", "1");
        server.data().setSystemParameter("newVersionUrl", "http://127.0.0.1/app.apk");
        ActivityLogin login = loginScreen();
        type(login, "demo", "ana", "secret1");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        AlertDialog dialog = confirm();
        assertEquals(login.getString(R.string.mandatoryUpdateVersion), shadowOf(dialog).getMessage().toString());
        // The update is opened as a URL to view, not as a screen of the app, so the intent is read
        // directly from Robolectric's list of started activities.
        Intent next = waitForScreenOrView();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://127.0.0.1/app.apk", next.getDataString());
    }

    /**
     * Logs ana in from a new login screen and builds the tasks screen from the exact intent the
     * app started, so that screen gets the same extras.
     */
    private static Activity logIn() throws Exception {
        ActivityLogin login = loginScreen();
        type(login, "demo", "ana", "secret1");
        login.findViewById(R.id.activityLoginDoLogin).performClick();
        Intent started = waitForScreen();
        assertEquals(ActivityTasks.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityTasks.class, started).setup().get();
    }

    /** Waits for the app's question and answers yes. */
    private static AlertDialog confirm() throws Exception {
        // a question, not the processing dialog (which has no buttons)
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == android.view.View.VISIBLE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks the positive button, which answers yes to the question.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    private static Intent waitForScreenOrView() throws Exception {
        // A one-element array lets the lambda store the intent it polls; getNextStartedActivity
        // removes each intent it returns, so the non-null one must be kept as it is taken.
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static boolean isTour(Intent intent) {
        return ActivityTour.class.getName().equals(intent.getComponent().getClassName());
    }

    /**
     * The tour is accepted wherever the login is expected, because the app may show the tour
     * before the login screen.
     */
    private static boolean isLoginOrTour(Intent intent) {
        return isTour(intent) || ActivityLogin.class.getName().equals(intent.getComponent().getClassName());
    }
}

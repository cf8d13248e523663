/*
 * Drives the login screen under Robolectric against a local backend server that is started before
 * each test and stopped after it. The LoginScreens helpers build the screen, fill its fields and
 * hand back the intent of the next activity started. Each test clicks a control, then follows the
 * chain of started screens (code entry, disclosure, task list), building each screen from the
 * captured intent. It then checks what the server recorded or what agent the app stored. Teardown
 * stops the server before resetting the process and turns the network-test option back on, so no
 * test sees state left by another.
 */
package com.cyvavik.umovandroid.action.login;

import static com.cyvavik.umovandroid.action.login.LoginScreens.logInOnline;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreenController;
import static com.cyvavik.umovandroid.action.login.LoginScreens.online;
import static com.cyvavik.umovandroid.action.login.LoginScreens.resetProcess;
import static com.cyvavik.umovandroid.action.login.LoginScreens.type;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitForScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityLocationAudioRecorderOrBackgroundSyncDisclosure;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationInputCode;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.backend.BackendServer;

/** Logging in on the login screen: second factor, visitor, and offline with the stored password; its About. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A fresh server for each test; its data() gives the agents, verification codes, request paths
     * received and system parameters that the tests read or change.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // online() runs only once the server is listening on both default ports.
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        online();
    }

    @After
    public void stopBackend() {
        // The server is stopped before resetProcess, so nothing left running can still reach it
        // while the app state is reset for the next test.
        server.stop();
        resetProcess();
        // The settings object comes from a singleton, so the hidden network test set by the
        // device-id test would otherwise carry over into the tests that follow.
        SettingsPropertiesService.getInstance().getSettingsProperties().setHideOptionNetworkTest(false);
    }

    @Test
    public void aSecondFactorCodeIsAskedAndThenTheTasksOpen() throws Exception {
        ActivityLogin login = loginScreen();
        // This workspace, user and password belong to an agent the default backend asks a second
        // factor of, sent by email as the extra checked below shows.
        type(login, "demo", "bruno", "secret2");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        // waitForScreen only returns the intent; the code screen is not created by it, so the test
        // builds that screen itself from the same intent.
        Intent started = waitForScreen();
        assertEquals(ActivityTwoFactorAuthenticationInputCode.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(ActivityTwoFactorAuthenticationInputCode.ID_SECOND_FACTOR_SENT_BY_EMAIL, false));
        ActivityTwoFactorAuthenticationInputCode codeScreen =
                Robolectric.buildActivity(ActivityTwoFactorAuthenticationInputCode.class, started).setup().get();
        // The code is read from the server's data for this agent, which stands in for the user
        // reading the email.
        String code = server.data().verificationCode(server.data().findAgent("demo", "bruno"));
        ((EditText) codeScreen.findViewById(R.id.activity_two_phases_sms_authentication_verification_input_edit_text)).setText(code);
        // Confirm must be enabled once the code is typed; clicking a disabled button would do
        // nothing and the test would hang waiting for a screen.
        assertTrue(codeScreen.findViewById(R.id.confirmToken).isEnabled());
        codeScreen.findViewById(R.id.confirmToken).performClick();

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        // The stored agent's login joins the user and the workspace with a dot, which gives
        // "bruno.demo" for these credentials.
        assertEquals("bruno.demo", new AgentService(login).getCurrentAgent().getLogin());
    }

    @Test
    public void aVisitorGetsAGuestAccountAndTheTasks() throws Exception {
        // The controller is kept, not just the activity, because the screen later has to receive
        // newIntent.
        ActivityController<ActivityLogin> screen = loginScreenController();
        ActivityLogin login = screen.get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        login.findViewById(R.id.doLoginAsVisitor).performClick();

        // the guest account is made outside the screen's own login: the screen gets it back to log in with
        Intent back = waitForScreen();
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
        // Delivering the returned intent to the same screen instance is what makes it log in with
        // the guest account and open the tasks.
        screen.newIntent(back);
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        // received() lists the request paths the server got; one of them must be the guest
        // sign-up.
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/signUpGuestUser")));
        assertTrue(new LoginService(login).isLoggedInAsVisitor());

        // the app starts again: the stored visitor is offered as a visitor and logs in as one
        new AgentService(login).releaseAgent();
        ActivityLogin again = loginScreen();
        // The user field is filled with the localized "visitor" text instead of a user name.
        assertEquals(login.getString(R.string.visitor), ((EditText) again.findViewById(R.id.activityLoginUser)).getText().toString());
        again.findViewById(R.id.activityLoginDoLogin).performClick();
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertTrue(new LoginService(login).isLoggedInAsVisitor());
    }

    @Test
    public void aReturningUserLogsInOfflineWithTheStoredPassword() throws Exception {
        // The first login goes online so the password gets stored; stopping the server then means
        // the second login can only succeed offline.
        ActivityLogin first = logInOnline("demo", "ana", "secret1");
        server.stop();

        // The user field must come back filled with the stored user, since only the password is
        // typed again.
        ActivityLogin again = storedUserLoginScreen(first);
        assertEquals("ana", ((EditText) again.findViewById(R.id.activityLoginUser)).getText().toString());
        ((EditText) again.findViewById(R.id.activityLoginPassword)).setText("secret1");
        again.findViewById(R.id.activityLoginDoLogin).performClick();

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
    }

    @Test
    public void theStoredPasswordTypedInAnotherCaseIsNotTakenOffline() throws Exception {
        // The server stays up here, unlike in the offline test, so a password that does not match
        // the stored one goes on to the backend.
        ActivityLogin first = logInOnline("demo", "ana", "secret1");

        ActivityLogin again = storedUserLoginScreen(first);
        ((EditText) again.findViewById(R.id.activityLoginPassword)).setText("SECRET1");
        again.findViewById(R.id.activityLoginDoLogin).performClick();

        // not the stored password, so the backend decides, and it refuses it
        SignedInBackend.dialogWith("Invalid workspace, user or password");
        // No activity may be started after the refusal, so the task list never opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutTheNetworkTestTheFourthTestOptionShowsTheDeviceId() throws Exception {
        // ANDROID_ID is given a known value so the dialog that shows it can be matched by its
        // text.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With the network test hidden, the options list shifts and the device id takes the fourth
        // place.
        SettingsPropertiesService.getInstance().getSettingsProperties().setHideOptionNetworkTest(true);
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.activityLoginTestsList).performClick();

        Dialog options = SignedInBackend.dialogWith(login.getString(R.string.options));
        ListView list = options.findViewById(R.id.layoutAlertDialogList_listView_list);
        // Index 3 is the fourth option, which must be the device-id label.
        assertEquals(login.getString(R.string.deviceId), list.getAdapter().getItem(3));
        // The view passed is null, with position 3 and id 3, which is enough for the list to run
        // its item-click listener.
        list.performItemClick(null, 3, 3);
        SignedInBackend.dialogWith("a1b2c3d4");
    }

    @Test
    public void theInfoControlOpensTheAbout() throws Exception {
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.activityLoginInfo).performClick();
        // About and Help are offered; About shows the version and the powered-by line
        Dialog options = SignedInBackend.dialogWith(login.getString(R.string.help));
        ((RecyclerView) options.findViewById(R.id.simpleOptionRecyclerView)).getChildAt(0).performClick();
        SignedInBackend.dialogWith(login.getString(R.string.powered_by_umovme));
    }

    @Test
    public void withBackgroundSyncOnItsDisclosureComesBeforeTheTasks() throws Exception {
        // An automatic sync period of 15 on the server turns on background sync, which makes the
        // login insert the disclosure before the tasks.
        server.data().setSystemParameter("automaticSyncPeriod", "15");
        ActivityLogin login = loginScreen();
        type(login, "demo", "ana", "secret1");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        Intent started = waitForScreen();
        assertEquals(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class.getName(), started.getComponent().getClassName());
        ActivityLocationAudioRecorderOrBackgroundSyncDisclosure disclosure =
                Robolectric.buildActivity(ActivityLocationAudioRecorderOrBackgroundSyncDisclosure.class, started).setup().get();
        // The title must be the background-sync, data-only variant of the disclosure.
        assertEquals(disclosure.getString(R.string.backgroundSyncDataOnlyDisclosureTitle),
                ((TextView) disclosure.findViewById(R.id.disclosureTitle)).getText().toString());
        disclosure.findViewById(R.id.disclosureAllowButton).performClick();

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
    }

    /** The login screen as ActionGoToLoginScreen opens it for the stored user. */
    private static ActivityLogin storedUserLoginScreen(ActivityLogin from) {
        // Builds the intent with a login created from what is stored, the online-only flag taken
        // from the stored data, and the logoff flag set, then sets the screen up from that intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(ActivityLogin.ID_EXTRA_LOGIN, new LoginService(from).createLogin(null, null))
                .putExtra(ActivityLogin.ID_EXTRA_ONLINE_LOGIN_ONLY, new DataService(from).mustLoginBeOnlineOnly())
                .putExtra(ActivityLogin.ID_EXTRA_CALLED_FROM_LOGOFF, true);
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
    }
}

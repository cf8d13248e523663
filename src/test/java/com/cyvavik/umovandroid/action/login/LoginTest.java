package com.cyvavik.umovandroid.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.model.settingsproperties.LoginSettings;
import com.cyvavik.umovandroid.service.DataService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.view.ActivityMicrosoftActiveDirectoryAuthentication;
import com.cyvavik.umovandroid.view.ActivityTour;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityTwoFactorAuthenticationInputCode;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import server.backend.BackendServer;

/** The ways to log in from the login screen, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        online();
    }

    @After
    public void stopBackend() {
        server.stop();
        resetProcess();
        LoginSettings settings = SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
        settings.setReadLoginDataFromNFC(false);
        settings.setDoLoginOnMicrosoftActiveDirectory(false);
    }

    @Test
    public void aSecondFactorCodeIsAskedAndThenTheTasksOpen() throws Exception {
        ActivityLogin login = loginScreen();
        type(login, "demo", "bruno", "secret2");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        Intent started = waitForScreen();
        assertEquals(ActivityTwoFactorAuthenticationInputCode.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra(ActivityTwoFactorAuthenticationInputCode.ID_SECOND_FACTOR_SENT_BY_EMAIL, false));
        ActivityTwoFactorAuthenticationInputCode codeScreen =
                Robolectric.buildActivity(ActivityTwoFactorAuthenticationInputCode.class, started).setup().get();
        String code = server.data().verificationCode(server.data().findAgent("demo", "bruno"));
        ((EditText) codeScreen.findViewById(R.id.activity_two_phases_sms_authentication_verification_input_edit_text)).setText(code);
        assertTrue(codeScreen.findViewById(R.id.confirmToken).isEnabled());
        codeScreen.confirmToken(codeScreen.findViewById(R.id.confirmToken));

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals("bruno.demo", new AgentService(login).getCurrentAgent().getLogin());
    }

    @Test
    public void aVisitorGetsAGuestAccountAndTheTasks() throws Exception {
        ActivityController<ActivityLogin> screen = loginScreenController();
        ActivityLogin login = screen.get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        login.findViewById(R.id.doLoginAsVisitor).performClick();

        // the guest account is made outside the screen's own login: the screen gets it back to log in with
        Intent back = waitForScreen();
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
        screen.newIntent(back);
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/signUpGuestUser")));
    }

    @Test
    public void aReturningUserLogsInOfflineWithTheStoredPassword() throws Exception {
        ActivityLogin first = loginScreen();
        type(first, "demo", "ana", "secret1");
        first.findViewById(R.id.activityLoginDoLogin).performClick();
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        server.stop();

        // the login screen as ActionGoToLoginScreen opens it for the stored user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(ActivityLogin.ID_EXTRA_LOGIN, new LoginService(first).createLogin(null, null))
                .putExtra(ActivityLogin.ID_EXTRA_ONLINE_LOGIN_ONLY, new DataService(first).mustLoginBeOnlineOnly())
                .putExtra(ActivityLogin.ID_EXTRA_CALLED_FROM_LOGOFF, true);
        ActivityLogin again = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        assertEquals("ana", ((EditText) again.findViewById(R.id.activityLoginUser)).getText().toString());
        ((EditText) again.findViewById(R.id.activityLoginPassword)).setText("secret1");
        again.findViewById(R.id.activityLoginDoLogin).performClick();

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
    }

    @Test
    public void theAppOpenedByAnotherAppOffersItsWorkspaceAndUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        Intent open = new Intent(app, UMovMainActivity.class).putExtra("workspace", "demo").putExtra("user", "ana");
        Robolectric.buildActivity(UMovMainActivity.class, open).setup();

        Intent started = waitForScreen();
        if (ActivityTour.class.getName().equals(started.getComponent().getClassName())) {
            ActivityTour.invokeFinishTour(Robolectric.buildActivity(ActivityTour.class, started).setup().get());
            started = waitForScreen();
        }
        assertEquals(ActivityLogin.class.getName(), started.getComponent().getClassName());
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, started).setup().get();
        assertEquals("demo", ((EditText) login.findViewById(R.id.activityLoginWorkspace)).getText().toString());
        assertEquals("ana", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());
    }

    @Test
    public void anNfcTagWithWorkspaceUserAndPasswordLogsIn() throws Exception {
        SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings().setReadLoginDataFromNFC(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<ActivityLogin> screen = loginScreenController();

        String json = "{\"workspace\":\"demo\",\"user\":\"ana\",\"password\":\"secret1\"}";
        NdefMessage message = new NdefMessage(NdefRecord.createMime("application/json", json.getBytes(StandardCharsets.UTF_8)));
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 0L);
        // the system fills the tag into the intent that the screen registered for foreground dispatch
        PendingIntent registered = shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).getIntent();
        Intent discovered = new Intent(shadowOf(registered).getSavedIntent()).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType("application/json").putExtra(NfcAdapter.EXTRA_TAG, tag);
        screen.newIntent(discovered);

        // authenticated from the tag, the screen gets the login back to log in with
        Intent back = waitForScreen();
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
        screen.newIntent(back);
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertEquals("ana.demo", new AgentService(screen.get()).getCurrentAgent().getLogin());
    }

    @Test
    public void theDirectoryLoginPageHandsItsCodeToTheBackend() throws Exception {
        LoginSettings settings = SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
        settings.setDoLoginOnMicrosoftActiveDirectory(true);
        settings.setMicrosoftActiveDirectoryUrl("http://127.0.0.1:" + BackendServer.DEFAULT_SYNC_PORT
                + "/directory/authorize?client_id=app&redirect_uri=umov%3A%2F%2Fdirectory");
        ActivityLogin login = loginScreen();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        login.findViewById(R.id.activityLoginDoLogin).performClick();

        Intent started = waitForScreen();
        assertEquals(ActivityMicrosoftActiveDirectoryAuthentication.class.getName(), started.getComponent().getClassName());
        ActivityMicrosoftActiveDirectoryAuthentication page =
                Robolectric.buildActivity(ActivityMicrosoftActiveDirectoryAuthentication.class, started).setup().get();
        WebView web = page.findViewById(R.id.microsoftActiveDirectoryWebView);
        assertEquals(settings.getMicrosoftActiveDirectoryUrl(), shadowOf(web).getLastLoadedUrl());

        // the directory signs the user in and redirects with its code
        String code = "directory-code-1";
        server.data().putAuthorizationCode(code, server.data().findAgent("demo", "ana"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "umov://directory?code=" + code);

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/")
                && r.contains(code) && r.contains("umov://directory")));
    }

    @Test
    public void theSitWorkspaceSendsTheSitRedirectInBothDirectorySteps() throws Exception {
        LoginSettings settings = SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
        settings.setMicrosoftActiveDirectoryUrl("http://127.0.0.1/authorize?redirect_uri=umov%3A%2F%2Fprod");
        settings.setMicrosoftActiveDirectoryUrlSit("http://127.0.0.1/authorize?redirect_uri=umov%3A%2F%2Fsit");
        Login login = new Login();
        login.setWorkspace("hmlsampleco");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMicrosoftActiveDirectoryAuthentication.class)
                .putExtra(ActivityMicrosoftActiveDirectoryAuthentication.LOGIN_EXTRA, login);
        ActivityMicrosoftActiveDirectoryAuthentication page =
                Robolectric.buildActivity(ActivityMicrosoftActiveDirectoryAuthentication.class, intent).setup().get();
        WebView web = page.findViewById(R.id.microsoftActiveDirectoryWebView);
        assertEquals(settings.getMicrosoftActiveDirectoryUrlSit(), shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "umov://sit?code=any");
        waitUntil(() -> server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/")));
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/") && r.contains("umov://sit")));
    }

    /** The device is on a validated network with internet (Robolectric's default network is not validated). */
    public static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    /** The next test is a new process: no database, user or counters of this one. */
    public static void resetProcess() {
        DataBaseManager.instance = null;
        new AgentService(RuntimeEnvironment.getApplication()).releaseAgent();
        SyncCounterAndVerbasService.instance = null;
    }

    public static ActivityLogin loginScreen() {
        return loginScreenController().get();
    }

    public static ActivityController<ActivityLogin> loginScreenController() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(ActivityLogin.ID_EXTRA_LOGIN, new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        return Robolectric.buildActivity(ActivityLogin.class, intent).setup();
    }

    public static void type(Activity login, String workspace, String user, String password) {
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText(workspace);
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText(user);
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText(password);
    }

    public static Intent waitForScreen() throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitUntil(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        return intent[0];
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("nothing happened in 30 s");
            Thread.sleep(20);
        }
    }
}

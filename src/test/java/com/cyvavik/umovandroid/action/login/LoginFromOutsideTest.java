package com.cyvavik.umovandroid.action.login;

import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreenController;
import static com.cyvavik.umovandroid.action.login.LoginScreens.online;
import static com.cyvavik.umovandroid.action.login.LoginScreens.resetProcess;
import static com.cyvavik.umovandroid.action.login.LoginScreens.type;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitForScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.LoginSettings;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityMicrosoftActiveDirectoryAuthentication;
import com.cyvavik.umovandroid.view.ActivityTour;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import server.backend.BackendServer;

/** Credentials that come from outside the login fields: another app, an NFC tag, a directory (OAuth) page. */
@RunWith(RobolectricTestRunner.class)
public class LoginFromOutsideTest {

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
    public void theAppOpenedByAnotherAppOffersItsWorkspaceAndUser() throws Exception {
        ActivityLogin login = openedByAnotherApp("demo", "ana");
        assertEquals("demo", ((EditText) login.findViewById(R.id.activityLoginWorkspace)).getText().toString());
        assertEquals("ana", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());
    }

    @Test
    public void anotherAppNamingAnotherUserClearsTheLoggedUsersData() throws Exception {
        ActivityLogin first = loginScreen();
        type(first, "demo", "ana", "secret1");
        first.findViewById(R.id.activityLoginDoLogin).performClick();
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());

        ActivityLogin login = openedByAnotherApp("demo", "bruno");
        assertEquals("bruno", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());
        assertEquals(0, new TaskService(login).retrieveAll().getQueryResult().size());
    }

    /** The app started by another app's intent, every permission already allowed, up to the login screen. */
    private static ActivityLogin openedByAnotherApp(String workspace, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        Intent open = new Intent(app, UMovMainActivity.class).putExtra("workspace", workspace).putExtra("user", user);
        Robolectric.buildActivity(UMovMainActivity.class, open).setup();

        Intent started = waitForScreen();
        if (ActivityTour.class.getName().equals(started.getComponent().getClassName())) {
            ActivityTour.invokeFinishTour(Robolectric.buildActivity(ActivityTour.class, started).setup().get());
            started = waitForScreen();
        }
        assertEquals(ActivityLogin.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityLogin.class, started).setup().get();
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
}

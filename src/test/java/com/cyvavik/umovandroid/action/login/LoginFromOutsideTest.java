/*
 * Robolectric tests of login data that reaches the app from outside the login fields, each running
 * against a local backend with the device online. One test opens the main activity with workspace
 * and user extras, another delivers an NFC tag carrying JSON credentials, and others simulate the
 * directory's OAuth page redirecting with a code that the app passes to the backend. Two further
 * tests cover a field that calls a partner service with the directory's token and then a renewed
 * one after expiry, and the sit workspace that uses its own directory URL. Test steps wait on
 * started intents and on the paths the backend records. Settings are read from
 * SettingsPropertiesService's shared instance, so stopBackend switches NFC and directory login
 * back off after each test.
 */
package com.cyvavik.umovandroid.action.login;

import static com.cyvavik.umovandroid.action.login.LoginScreens.logInOnline;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.loginScreenController;
import static com.cyvavik.umovandroid.action.login.LoginScreens.online;
import static com.cyvavik.umovandroid.action.login.LoginScreens.resetProcess;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitForScreen;
import static com.cyvavik.umovandroid.action.login.LoginScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovMainActivity;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.settingsproperties.LoginSettings;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.ActivityMicrosoftActiveDirectoryAuthentication;
import com.cyvavik.umovandroid.view.ActivityTour;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.backend.BackendData;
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
        // The server stops before the process reset, so no late request reaches a database that
        // has already been dropped.
        server.stop();
        resetProcess();
        // The login settings come from a shared instance; without this reset the NFC and directory
        // switches turned on by one test would carry into the next.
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
        // Logs ana in first, so there is stored data that naming another user must clear.
        logInOnline("demo", "ana", "secret1");

        ActivityLogin login = openedByAnotherApp("demo", "bruno");
        assertEquals("bruno", ((EditText) login.findViewById(R.id.activityLoginUser)).getText().toString());
        // No tasks remain: the data of the user logged in before was removed when bruno was named.
        assertEquals(0, new TaskService(login).retrieveAll().getQueryResult().size());
    }

    /** The app started by another app's intent, every permission already allowed, up to the login screen. */
    private static ActivityLogin openedByAnotherApp(String workspace, String user) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads every permission the package declares and grants them all, so the launch goes
        // straight on to the next screen.
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        // The other app's request is the main activity opened with "workspace" and "user" extras.
        Intent open = new Intent(app, UMovMainActivity.class).putExtra("workspace", workspace).putExtra("user", user);
        Robolectric.buildActivity(UMovMainActivity.class, open).setup();

        Intent started = waitForScreen();
        // The tour may come before the login; finishing it makes the app start the login screen
        // next.
        if (ActivityTour.class.getName().equals(started.getComponent().getClassName())) {
            ActivityTour.invokeFinishTour(Robolectric.buildActivity(ActivityTour.class, started).setup().get());
            started = waitForScreen();
        }
        assertEquals(ActivityLogin.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityLogin.class, started).setup().get();
    }

    @Test
    public void anNfcTagWithWorkspaceUserAndPasswordLogsIn() throws Exception {
        // Reading login data from NFC is switched on and the device is given the NFC feature, so
        // the screen can get an adapter and register for tags.
        SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings().setReadLoginDataFromNFC(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The controller is kept, not just the activity, so that new intents can later be
        // delivered to the same screen.
        ActivityController<ActivityLogin> screen = loginScreenController();

        String json = "{\"workspace\":\"demo\",\"user\":\"ana\",\"password\":\"secret1\"}";
        // The credentials travel as a single application/json MIME record encoded in UTF-8.
        NdefMessage message = new NdefMessage(NdefRecord.createMime("application/json", json.getBytes(StandardCharsets.UTF_8)));
        // The NDEF technology extras for the tag: the message itself, plus fixed values for the
        // other keys, passed as they stand.
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 512);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // Tag.createMockTag is reached by reflection rather than called directly; it gets a
        // four-byte id, one technology entry and the extras bundle above.
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 0L);
        // the system fills the tag into the intent that the screen registered for foreground dispatch
        PendingIntent registered = shadowOf(NfcAdapter.getDefaultAdapter(screen.get())).getIntent();
        // The saved intent is copied and given the NDEF_DISCOVERED action, the same MIME type and
        // the tag, as the system would fill it before delivery.
        Intent discovered = new Intent(shadowOf(registered).getSavedIntent()).setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .setType("application/json").putExtra(NfcAdapter.EXTRA_TAG, tag);
        // The tag is delivered through newIntent, the path foreground dispatch uses for a screen
        // that is already showing.
        screen.newIntent(discovered);

        // authenticated from the tag, the screen gets the login back to log in with
        Intent back = waitForScreen();
        assertEquals(ActivityLogin.class.getName(), back.getComponent().getClassName());
        // The login intent is handed back to the same screen, which then logs in and starts the
        // tasks screen.
        screen.newIntent(back);
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        // The agent's login is the user joined to the workspace with a dot, here "ana" and "demo".
        assertEquals("ana.demo", new AgentService(screen.get()).getCurrentAgent().getLogin());
    }

    @Test
    public void theDirectoryLoginPageHandsItsCodeToTheBackend() throws Exception {
        String code = "directory-code-1";
        assertEquals(ActivityTasks.class.getName(), directoryLogin(code).getComponent().getClassName());
        // The code exchange must reach the backend's mobile login path carrying both the code and
        // the redirect, which is the redirect_uri parameter decoded from umov%3A%2F%2Fdirectory.
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/")
                && r.contains(code) && r.contains("umov://directory")));
    }

    /** ana signs in on the directory's page, which redirects with this code; the screen that the login then starts. */
    private Intent directoryLogin(String code) throws Exception {
        LoginSettings settings = SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
        settings.setDoLoginOnMicrosoftActiveDirectory(true);
        // The directory page is served from the local backend's sync port, so the whole flow stays
        // on this machine.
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
        // The web view must first load the configured directory URL unchanged.
        assertEquals(settings.getMicrosoftActiveDirectoryUrl(), shadowOf(web).getLastLoadedUrl());

        // the directory signs the user in and redirects with its code
        server.data().putAuthorizationCode(code, server.data().findAgent("demo", "ana"));
        // Calling the client's shouldOverrideUrlLoading with the redirect URL plays the page's
        // redirect to the app's scheme.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "umov://directory?code=" + code);
        return waitForScreen();
    }

    @Test
    public void aPartnerFieldSendsTheDirectorysTokenAndTheRenewedOneOnceItExpired() throws Exception {
        List<String> partner = new CopyOnWriteArrayList<>(); // the Authorization of each call to the partner service
        // Port 0 lets the system choose a free port; the field's URI below is built from the port
        // actually bound.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", call -> {
            partner.add(call.getRequestHeaders().getFirst("Authorization"));
            // Each call is answered with status 200 and a 2-byte body, the length of "{}".
            call.sendResponseHeaders(200, 2);
            call.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            call.close();
        });
        service.start();
        // "Shelf check" gets a hidden connector field (M/Z) to the partner with the directory's token, on pages 1 and 2
        String[] field = server.data().records("CAMPO").get(0).split("\\|", -1);
        field[2] = "M"; field[21] = "Z"; field[58] = "{\"sectionFields\":[]}";
        field[40] = "{\"uri\":\"http://127.0.0.1:" + service.getAddress().getPort() + "/partner\",\"authorization\":{\"type\":\"THIRD_PARTY\"}}";
        for (int page = 1; page <= 2; page++) {
            // Each copy gets its own id and page: page 1 becomes id 97 on page 1, and page 2
            // becomes id 98 on page 2.
            field[0] = String.valueOf(96 + page); field[6] = String.valueOf(page); field[7] = "3";
            server.data().addRecord("CAMPO", String.join("|", field));
        }
        BackendData.AgentRecord ana = server.data().findAgent("demo", "ana");
        try {
            // The tasks screen is built from the intent that the directory login started.
            ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, directoryLogin("directory-code-2")).setup().get();
            // Idling lets the task list fill its rows before a row is clicked.
            shadowOf(Looper.getMainLooper()).idle();
            ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
            ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
            ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
            ActivityFields fields = SignedInBackend.next(ActivityFields.class);
            // The list is the assertion message; opening page 1 must have made exactly one call,
            // with a bearer token.
            assertTrue(partner.toString(), partner.size() == 1 && partner.get(0).startsWith("Bearer "));
            // substring(7) drops the 7 characters of "Bearer ", leaving only the token.
            String loginToken = partner.get(0).substring(7);
            assertEquals(ana, server.data().agentByAccessToken(loginToken));

            // an hour on, the token's expiry has passed (the app reads it against the device's clock)
            new AgentService(fields).getCurrentAgent().setThirdPartyTokenExpiresAt(String.valueOf(System.currentTimeMillis() - 1));
            // Going to page 2 triggers the second connector field's call; it runs in the
            // background, hence the wait that follows.
            fields.findViewById(R.id.activityFieldsMDNextPageButton).performClick();
            waitUntil(() -> partner.size() == 2);
            assertTrue(partner.get(1), partner.get(1).startsWith("Bearer "));
            assertEquals(ana, server.data().agentByAccessToken(partner.get(1).substring(7)));
            // renewed: the login's token no longer serves
            assertNull(server.data().agentByAccessToken(loginToken));
            // page 2 settles before the next test drops the database (a late page thread would open this one again)
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // The partner service is stopped without delay even when an assertion failed, so its
            // port is freed.
            service.stop(0);
        }
    }

    @Test
    public void theSitWorkspaceSendsTheSitRedirectInBothDirectorySteps() throws Exception {
        LoginSettings settings = SettingsPropertiesService.getInstance().getSettingsProperties().getLoginSettings();
        // The production and sit URLs differ only in their redirect, so the loaded URL and the
        // redirect sent to the backend show which one was chosen.
        settings.setMicrosoftActiveDirectoryUrl("http://127.0.0.1/authorize?redirect_uri=umov%3A%2F%2Fprod");
        settings.setMicrosoftActiveDirectoryUrlSit("http://127.0.0.1/authorize?redirect_uri=umov%3A%2F%2Fsit");
        Login login = new Login();
        // hmlsampleco is the workspace for which the page must load the sit URL, as the assertion
        // below checks.
        login.setWorkspace("hmlsampleco");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMicrosoftActiveDirectoryAuthentication.class)
                .putExtra(ActivityMicrosoftActiveDirectoryAuthentication.LOGIN_EXTRA, login);
        ActivityMicrosoftActiveDirectoryAuthentication page =
                Robolectric.buildActivity(ActivityMicrosoftActiveDirectoryAuthentication.class, intent).setup().get();
        WebView web = page.findViewById(R.id.microsoftActiveDirectoryWebView);
        assertEquals(settings.getMicrosoftActiveDirectoryUrlSit(), shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "umov://sit?code=any");
        // The code exchange happens in the background; once any mobile login request has arrived,
        // the next line checks that it carried the sit redirect.
        waitUntil(() -> server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/")));
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/auth/login/mobile/") && r.contains("umov://sit")));
    }
}

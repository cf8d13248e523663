/*
 * Runs the real login screen against a local backend and checks what the first sync stores: tasks,
 * their activities, workspace settings, feature toggles and counters. The other tests change the
 * backend's data before logging in, or before a menu sync, and then read the result back. Image
 * downloads are served by a small local HTTP server and found by polling the stored multimedia
 * links. logIn, onlineNetwork and waitForScreen are public static so the other sync tests reuse
 * the same login path. Each test gets a fresh backend, and the teardown stops it and resets the
 * login process.
 */
package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.model.MultimediaLinks;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.MultimediaLinksService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.TaskActivityTaskRelationshipService;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import server.backend.BackendServer;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.action.login.LoginScreens;

/**
 * The user logs in on the login screen: the first sync fills the database and the task list opens.
 * From the task list the user syncs again through the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstSyncAfterLoginTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
    }

    @After
    public void stopBackend() {
        server.stop();
        LoginScreens.resetProcess();
    }

    @Test
    public void loginRunsTheFirstSyncAndOpensTheTaskList() throws Exception {
        Intent started = logIn();
        assertEquals(ActivityTasks.class.getName(), started.getComponent().getClassName());
        TaskService taskService = new TaskService(RuntimeEnvironment.getApplication());
        assertNotNull(taskService.retrieveById(100));
        assertNotNull(taskService.retrieveById(101));
        // the task's activities and the workspace's settings came along
        assertEquals(2, new TaskActivityTaskRelationshipService(RuntimeEnvironment.getApplication()).retrieveByTaskId(100).getQueryResult().size());
        assertEquals(500, new SystemParametersService(RuntimeEnvironment.getApplication()).getSystemParameters().getLimitListTasks());
        // to the record's last field, and the feature toggles in their own record
        assertTrue(new SystemParametersService(RuntimeEnvironment.getApplication()).getSystemParameters().getPaymentWebUrl().endsWith("/payment/web"));
        assertTrue(new FeatureToggleService(RuntimeEnvironment.getApplication()).getFeatureToggle().isEnableManagementPanel());
        assertEquals(5, SyncCounterAndVerbasService.getInstance().getVerbas());
        // A /50 request carrying a HEADER parameter shows that the first sync sent its header to
        // the sync port.
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/50?") && r.contains("HEADER=")));
    }

    @Test
    public void theSyncMenuOfTheTaskListFetchesANewTask() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, logIn()).setup().get();
        String task101 = server.data().records("TAREFA").get(1);
        // Task 102 is a copy of the backend's second task record with its id and tk code changed,
        // so only a sync that reads the backend again can store it.
        server.data().addRecord("TAREFA", task101.replaceFirst("^101\\|", "102|").replace("tk101", "tk102"));

        shadowOf(tasks).clickMenuItem(R.id.menuSync);

        // After the menu sync the next started screen must again be the task list, and only then
        // is task 102 looked up.
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertNotNull(new TaskService(tasks).retrieveById(102));
    }

    @Test
    public void theIconsOfTheLocationsAreDownloadedWhenTheDefaultLocationImagesAreAskedFor() throws Exception {
        // An empty missing set makes every image path answer with the PNG.
        HttpServer images = imageServer(new HashSet<>());
        String icon = "http://127.0.0.1:" + images.getAddress().getPort() + "/bakery.png";
        // Only the default location images are set to download after extraction, not the custom
        // ones. The icon URL is appended as the last field of a copy of the first location record.
        server.data().setSystemParameter("downloadAfterExtractionDefaultImageLocation", "1");
        server.data().setSystemParameter("downloadAfterExtractionCustomImageLocation", "0");
        server.data().addRecord("LOCAL", server.data().records("LOCAL").get(0) + icon);
        logIn();
        // The download runs on after the sync has ended, so saved polls for the link rather than
        // checking once.
        assertTrue(saved(icon));
        images.stop(0);
    }

    @Test
    public void anIconThatFailsToDownloadDoesNotKeepTheNextOnesFromBeingSaved() throws Exception {
        server.data().setSystemParameter("downloadAfterExtractionDefaultImageTask", "1");
        Set<String> missing = new HashSet<>();
        HttpServer images = imageServer(missing);
        String base = "http://127.0.0.1:" + images.getAddress().getPort();
        // the tasks' icons in the order the downloader asks for them: the first one is not on the server
        List<String> icons = new ArrayList<>(new HashSet<>(List.of(base + "/shelf.png", base + "/bakery.png")));
        // The image server compares request paths, so the missing entry is the URL with the server
        // base stripped off.
        missing.add(icons.get(0).substring(base.length()));
        List<String> tasks = server.data().records("TAREFA");
        // Copies of the first two task records get an icon URL in the empty field after L30 and
        // L31. The first task's icon answers 404, yet the second must still be saved.
        for (int i = 0; i < 2; i++) server.data().addRecord("TAREFA", tasks.get(i).replace("|L3" + i + "||", "|L3" + i + "|" + icons.get(i) + "|"));
        logIn();
        assertTrue(saved(icons.get(1)));
        images.stop(0);
    }

    /** An image server that answers an 8x8 PNG, or 404 for the missing paths; the storage the images are saved on is mounted. */
    private static HttpServer imageServer(Set<String> missing) throws Exception {
        // Mounted external storage lets the downloaded images be saved. The PNG is encoded once
        // and the same bytes answer every found path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 takes a free port, which the tests read back through getAddress to build the icon
        // URLs.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", e -> {
            // A length of -1 sends the 404 with no body; for a found path the byte count announces
            // a fixed-length body.
            if (missing.contains(e.getRequestURI().getPath())) e.sendResponseHeaders(404, -1);
            else { e.sendResponseHeaders(200, png.size()); e.getResponseBody().write(png.toByteArray()); }
            e.close();
        });
        images.start();
        return images;
    }

    /** Whether the image of this URL is saved within 10 s (the saving runs on after the sync). */
    private static boolean saved(String url) throws InterruptedException {
        // A hundred tries 100 ms apart give the 10 s, and the links are read fresh from the
        // database on each try.
        for (int i = 0; i < 100; i++) {
            for (MultimediaLinks link : new MultimediaLinksService(RuntimeEnvironment.getApplication()).retrieveAll().getQueryResult()) {
                if (url.equals(link.getUrl())) return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Logs in as ana on the login screen; answers the screen that the login starts. */
    public static Intent logIn() throws Exception {
        // The network is made validated first, before the login screen is built and the login is
        // clicked.
        onlineNetwork();
        // the intent that ActionGoToLoginScreen starts the login screen with
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText("ana");
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText("secret1");
        // The click starts the authentication and the first sync; waitForScreen then blocks until
        // the next screen's intent is started.
        login.findViewById(R.id.activityLoginDoLogin).performClick();
        return waitForScreen();
    }

    /** The device is on a validated network with internet (Robolectric's default network is not validated). */
    public static void onlineNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The capabilities replace those of the active network that Robolectric's
        // ConnectivityManager reports.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    public static Intent waitForScreen() throws InterruptedException {
        return SignedInBackend.nextIntent();
    }
}

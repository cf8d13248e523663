package com.cyvavik.umovandroid.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LoginService;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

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
        assertTrue(server.data().received().stream().anyMatch(r -> r.startsWith("/50?") && r.contains("HEADER=")));
    }

    @Test
    public void theSyncMenuOfTheTaskListFetchesANewTask() throws Exception {
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, logIn()).setup().get();
        String task101 = server.data().records("TAREFA").get(1);
        server.data().addRecord("TAREFA", task101.replaceFirst("^101\\|", "102|").replace("tk101", "tk102"));

        shadowOf(tasks).clickMenuItem(R.id.menuSync);

        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        assertNotNull(new TaskService(tasks).retrieveById(102));
    }

    /** Logs in as ana on the login screen; answers the screen that the login starts. */
    public static Intent logIn() throws Exception {
        onlineNetwork();
        // the intent that ActionGoToLoginScreen starts the login screen with
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText("ana");
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText("secret1");
        login.findViewById(R.id.activityLoginDoLogin).performClick();
        return waitForScreen();
    }

    /** The device is on a validated network with internet (Robolectric's default network is not validated). */
    public static void onlineNetwork() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    public static Intent waitForScreen() throws InterruptedException {
        return SignedInBackend.nextIntent();
    }
}

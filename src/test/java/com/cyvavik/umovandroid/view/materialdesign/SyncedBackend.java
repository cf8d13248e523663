package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.MenuItem;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.action.login.ActionAfterLoginSuccessful;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.model.SyncHeader;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.SyncHeaderService;
import com.cyvavik.umovandroid.sync.BackgroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import me.zenromex.auth.client.model.LoginResponse;
import server.backend.BackendData;
import server.backend.BackendServer;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** Test support: the backend replacement, a login and a first sync through the app's services, and the screens the actions start. */
final class SyncedBackend {

    final BackendServer server;

    SyncedBackend() throws Exception {
        this(data -> { });
    }

    /** The same, after the given records and settings were put in the backend's data. */
    SyncedBackend(Consumer<BackendData> records) throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        records.accept(server.data());
        Context context = RuntimeEnvironment.getApplication();
        LoginResponse login = new AuthService(context).loginUmovme("demo", "ana", "secret1");
        assertTrue(login.isSuccess());
        // as ActionAfterSuccessAuthenticationResponse does: the agent keeps the access token for every later sync
        new AgentService(context).getCurrentAgent().setToken(login.getAccessToken());
        SyncHeader header = new SyncHeaderService(context).createHeader(0, login.getAccessToken(), true);
        boolean[] ended = new boolean[1];
        new BackgroundSyncController(context, header, new SyncListener() {
            public String getDataOnlineQuery() { return null; }
            public void onSyncBegin() { }
            public void onSyncEnd(boolean ok, SyncResult result, boolean close) { ended[0] = ok; }
            public ActionBehavior getActionBehavior() { return null; }
        }).sync();
        assertTrue("first sync", ended[0]);
    }

    /** Goes on as the app does after an online login and its sync, up to the task list. */
    ActivityTasks openTaskList() throws Exception {
        // the login screen is where the app runs this step
        Login login = new Login();
        login.setWorkspace("demo");
        login.setUser("ana");
        login.setPassword("secret1");
        Intent loginScreen = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class).putExtra(ActivityLogin.ID_EXTRA_LOGIN, login);
        Activity from = Robolectric.buildActivity(ActivityLogin.class, loginScreen).setup().get();
        Agent agent = new AgentService(from).getCurrentAgent();
        new ActionAfterLoginSuccessful(from, agent, true, login).execute();
        return SignedInBackend.next(ActivityTasks.class);
    }

    /** The task list, then the task card at this row: the activities screen that it opens. */
    ActivityActivities openTask(int row) throws Exception {
        ActivityTasks tasks = openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(row).performClick();
        return SignedInBackend.next(ActivityActivities.class);
    }

    /** Stops the backend and drops what the app keeps in statics, so the next test of the class starts afresh. */
    void stop() {
        server.stop();
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDataBase();
        DataBaseManager.instance = null;
        new AgentService(RuntimeEnvironment.getApplication()).releaseAgent();
        SyncCounterAndVerbasService.instance = null;
        SystemParametersService.releaseInstanceSystemParameters();
        TaskExecutionManager.instance = null;
        ExecutionStateService.releaseExecutionState();
    }

    /** Runs the main looper this many times, 20 ms apart, while the app works in the background. */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the side menu of the task list and chooses the entry with this description. */
    static void chooseFromMenu(ActivityTasks tasks, String description) {
        ListView menu = tasks.findViewById(R.id.listNavigationDrawer);
        ((DrawerLayout) tasks.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object entry = menu.getAdapter().getItem(i);
            if (entry instanceof MenuItem && description.equals(((MenuItem) entry).getDescription())) {
                menu.performItemClick(null, i, i);
                // the entry's action runs once the drawer has closed
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu entry " + description);
    }

}

package com.cyvavik.umovandroid.action.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.SafetyAsyncExecution;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.LoginService;
import com.cyvavik.umovandroid.service.SyncCounterAndVerbasService;
import com.cyvavik.umovandroid.view.ActivityLogin;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** What the login tests share: the device online, the login screen as the app opens it, waiting for the app. */
public final class LoginScreens {

    private LoginScreens() {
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

    /** Logs in online with these values from the login screen as the app opens it; the tasks screen comes. Returns the login screen. */
    public static ActivityLogin logInOnline(String workspace, String user, String password) throws InterruptedException {
        ActivityLogin login = loginScreen();
        type(login, workspace, user, password);
        login.findViewById(R.id.activityLoginDoLogin).performClick();
        assertEquals(ActivityTasks.class.getName(), waitForScreen().getComponent().getClassName());
        return login;
    }

    public static void type(Activity login, String workspace, String user, String password) {
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText(workspace);
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText(user);
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText(password);
    }

    public static Intent waitForScreen() throws InterruptedException {
        return SignedInBackend.nextIntent();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("nothing happened in 2 minutes");
            Thread.sleep(20);
        }
    }

    /**
     * Waits until no action of the app runs (SafetyAsyncExecution's app-wide lock is free), as it is
     * when a user answers a dialog that an action opened: an action started before is dropped.
     */
    public static void waitUntilNoActionRuns() throws Exception {
        Field locked = SafetyAsyncExecution.class.getDeclaredField("locked");
        locked.setAccessible(true);
        waitUntil(() -> {
            try {
                return !locked.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}

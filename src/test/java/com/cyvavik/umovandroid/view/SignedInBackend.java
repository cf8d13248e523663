package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.login.LoginScreens;
import com.cyvavik.umovandroid.model.Login;
import com.cyvavik.umovandroid.service.LoginService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import server.backend.BackendData;
import server.backend.BackendServer;

/** Test support: the backend replacement, ana logged in on the login screen (the first sync runs); the screens and dialogs that follow. */
public final class SignedInBackend {

    public final BackendServer server;

    /** The intent of the task list that the login started. */
    public final Intent taskList;

    /** Logs in as ana on the login screen, on a validated network; the first sync runs. */
    public SignedInBackend() throws Exception {
        this(data -> { });
    }

    /** The same, after the given records were added to the backend's data. */
    public SignedInBackend(Consumer<BackendData> records) throws Exception {
        server = BackendServer.startDefault(BackendServer.DEFAULT_AUTH_PORT, BackendServer.DEFAULT_SYNC_PORT);
        records.accept(server.data());
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLogin.class)
                .putExtra(Login.class.getName(), new LoginService(RuntimeEnvironment.getApplication()).createLogin(null, null));
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.activityLoginWorkspace)).setText("demo");
        ((EditText) login.findViewById(R.id.activityLoginUser)).setText("ana");
        ((EditText) login.findViewById(R.id.activityLoginPassword)).setText("secret1");
        login.doLogin(login.findViewById(R.id.activityLoginDoLogin));
        taskList = nextIntent();
        assertTrue(taskList.getComponent().getClassName(), taskList.getComponent().getClassName().endsWith("ActivityTasks"));
    }

    /** Stops the backend; the next test starts as a new process (LoginScreens.resetProcess). */
    public void stop() {
        server.stop();
        LoginScreens.resetProcess();
    }

    /** Waits for the next screen of the app that was started and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) throws Exception {
        Intent intent = nextIntent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        assertTrue(type.getName(), expected.isAssignableFrom(type));
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next started intent that names a component of the app. */
    public static Intent nextIntent() throws InterruptedException {
        long end = System.currentTimeMillis() + 120_000;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                || intent.getComponent() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no screen started");
            Thread.sleep(20);
        }
        return intent;
    }

    /** Waits for a dialog whose texts contain the given text. */
    public static Dialog dialogWith(String text) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow() != null && texts(d.getWindow().getDecorView()).stream().anyMatch(s -> s.contains(text))) {
                    return d;
                }
            }
            if (System.currentTimeMillis() > end) {
                List<String> shown = new ArrayList<>();
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.getWindow() != null) shown.addAll(texts(d.getWindow().getDecorView()));
                }
                fail("no dialog with \"" + text + "\"; dialogs show " + shown);
            }
            Thread.sleep(20);
        }
    }

    /** The visible texts under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

// Stand-in for androidx.localbroadcastmanager (LocalBroadcastManager): delivers intents to the receivers registered in this process, on the main thread.
package androidx.localbroadcastmanager.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocalBroadcastManager {
    private static final Object LOCK = new Object();
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final List<Registration> registrations = new ArrayList<>();
    private final List<Runnable> pending = new ArrayList<>();
    private final Handler handler;

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;
        Registration(BroadcastReceiver receiver, IntentFilter filter) { this.receiver = receiver; this.filter = filter; }
    }

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) { registrations.add(new Registration(receiver, filter)); }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (registrations) { registrations.removeIf(r -> r.receiver == receiver); }
    }

    private List<BroadcastReceiver> match(Intent intent) {
        List<BroadcastReceiver> out = new ArrayList<>();
        synchronized (registrations) {
            for (Registration r : registrations) {
                int m = r.filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()), intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager");
                if (m >= 0) out.add(r.receiver);
            }
        }
        return out;
    }

    /** Returns true when some receiver matched; they get the intent later on the main thread. */
    public boolean sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> receivers = match(intent);
        if (receivers.isEmpty()) return false;
        // Receivers unregistered before this runs still get the intent here; androidx skips them.
        handler.post(() -> {
            for (BroadcastReceiver r : receivers) r.onReceive(appContext, intent);
        });
        return true;
    }

    public void sendBroadcastSync(Intent intent) {
        // Delivers only this intent; androidx's sendBroadcastSync also runs every broadcast still
        // queued by sendBroadcast.
        for (BroadcastReceiver r : match(intent)) r.onReceive(appContext, intent);
    }
}

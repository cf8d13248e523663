// Stand-in for androidx.core:core (JobIntentService): a started service that runs each enqueued intent's work on a worker thread, in order.
package androidx.core.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class JobIntentService extends Service {
    private ExecutorService worker;
    private int pending;
    private boolean stopped;

    public JobIntentService() {}

    public static void enqueueWork(Context context, Class<?> cls, int jobId, Intent work) {
        enqueueWork(context, new ComponentName(context, cls), jobId, work);
    }

    /**
     * The job id is ignored and the work starts as a plain service; the real one schedules a job
     * with this id on Android 8 and later.
     */
    public static void enqueueWork(Context context, ComponentName component, int jobId, Intent work) {
        if (work == null) throw new IllegalArgumentException("work must not be null");
        context.startService(new Intent(work).setComponent(component));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        synchronized (this) { pending++; }
        worker.execute(() -> {
            try {
                if (!stopped) onHandleWork(intent);
            } finally {
                boolean last;
                synchronized (JobIntentService.this) { last = --pending == 0; }
                if (last) stopSelf(startId);
            }
        });
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) { return null; }

    protected abstract void onHandleWork(Intent intent);

    public boolean onStopCurrentWork() { return true; }

    public boolean isStopped() { return stopped; }

    @Override
    public void onDestroy() {
        stopped = true;
        onStopCurrentWork();
        if (worker != null) worker.shutdown();
        super.onDestroy();
    }
}

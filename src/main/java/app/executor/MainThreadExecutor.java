package app.executor;

import android.os.Handler;

import java.util.concurrent.Executor;

/** Posts each task to its handler, so it runs later on the handler's looper thread. */
public final class MainThreadExecutor implements Executor {
    public final Handler handler;

    public MainThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}

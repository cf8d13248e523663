package app.executor;

import java.util.concurrent.Executor;

/** Runs each task at once on the calling thread; one shared instance (TypedValueProvider.getDefaultExecutor). */
public final class DefaultExecutor implements Executor {
    public static volatile DefaultExecutor instance;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}

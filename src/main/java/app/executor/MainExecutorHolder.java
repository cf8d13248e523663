package app.executor;

/** Holds the one MainThreadExecutor bound to the main looper (TypedValueProvider.getMainThreadExecutor). */
public final class MainExecutorHolder {
    public static volatile MainThreadExecutor instance;

    private MainExecutorHolder() {
    }
}

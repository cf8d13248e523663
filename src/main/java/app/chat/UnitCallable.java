package app.chat;

import java.util.concurrent.Callable;

/**
 * Does no work and only returns the shared kotlin.Unit value.
 */
public final class UnitCallable implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        return kotlin.Unit.INSTANCE;
    }
}

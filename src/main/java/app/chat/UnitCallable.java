package app.chat;

import java.util.concurrent.Callable;

/**
 * Does no work and only returns the shared kotlin.Unit value.
 */
public final class UnitCallable implements Callable {
    @Override
    public final Object call() {
        return kotlin.Unit.INSTANCE;
    }
}

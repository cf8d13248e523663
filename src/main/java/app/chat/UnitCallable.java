package app.chat;

import ei.z_2;

import java.util.concurrent.Callable;

/**
 * Does no work and only returns the shared z_2.a value.
 */
public final class UnitCallable implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() {
        return z_2.a;
    }
}

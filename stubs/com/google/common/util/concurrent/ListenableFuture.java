// Stand-in for Guava's ListenableFuture interface (com.google.guava:listenablefuture), same signature as the library's.
// Drop this file when com.google.guava:guava is on the compile class path.
package com.google.common.util.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {
    void addListener(Runnable listener, Executor executor);
}

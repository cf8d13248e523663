/*
 * Combines four single-method callbacks in one class, each delegating directly. apply ignores its
 * argument and returns StateValues.NONE, and then forwards the pending task to
 * FcmBroadcastProcessor. construct delegates to ConstructorConstructor, and execute returns the
 * listing of a CacheStore.
 */
package app.callbacks;

import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import app.buffer.PendingTask;
import app.buffer.TaskContinuation;
import app.store.CacheStore;
import app.store.Clearable;
import camera.state.StateValues;
import functions.ValueFunction;

public final class FcmAdapter
        implements BaseDataSource.DbJob, TaskContinuation, ObjectConstructor, ValueFunction {
    /**
     * The flag is appended as "true" or "false" before the suffix, and the builder's whole content
     * is returned.
     */
    public static String appendFlag(StringBuilder sb, String suffix, boolean flag) {
        sb.append(flag);
        sb.append(suffix);
        return sb.toString();
    }

    @Override
    public final Object apply(Object obj) {
        return StateValues.NONE;
    }

    @Override
    public final Object then(PendingTask pendingTask) {
        return FcmBroadcastProcessor.c(pendingTask);
    }

    @Override
    public final Object construct() {
        return ConstructorConstructor.a();
    }

    @Override
    public final Object execute(Clearable clearable) {
        return ((CacheStore) clearable).listAll();
    }
}

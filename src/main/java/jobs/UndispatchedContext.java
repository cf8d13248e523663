package jobs;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.UndispatchedCoroutine;

/**
 * The undispatched coroutine above a continuation that keeps the thread context to restore when it
 * completes (kotlinx.coroutines' updateUndispatchedCompletion).
 */
public final class UndispatchedContext {
    private final UndispatchedCoroutine<?> coroutine;

    private UndispatchedContext(UndispatchedCoroutine<?> coroutine) {
        this.coroutine = coroutine;
    }

    /**
     * Saves oldState on the undispatched coroutine of delegate, if there is one; null when there is
     * none, in which case the caller restores the thread context itself.
     */
    public static UndispatchedContext create(Continuation<?> delegate, CoroutineContext context, Object oldState) {
        UndispatchedCoroutine<?> coroutine = CoroutineContextKt.updateUndispatchedCompletion(delegate, context, oldState);
        return coroutine == null ? null : new UndispatchedContext(coroutine);
    }

    /**
     * True when the coroutine no longer keeps a thread context of its own, so the caller restores
     * it now; the kept state is cleared either way.
     */
    public boolean isCompleted() {
        return coroutine.clearThreadContext();
    }
}

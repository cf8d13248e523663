package dispatch;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Installs a coroutine context's thread-local elements on the current thread and puts the previous
 * values back (kotlinx.coroutines' thread-context functions).
 */
public final class ThreadContextOps {
    /** The state updateThreadContext gives when the context has no thread elements. */
    public static final Object NO_THREAD_CONTEXT = ThreadContextKt.NO_THREAD_ELEMENTS;

    private ThreadContextOps() {}

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }
}

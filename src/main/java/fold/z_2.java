package fold;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Installs a coroutine context's thread-local elements on the current thread and puts the
 * previous values back, around code that runs a coroutine in place (kotlinx.coroutines'
 * thread-context functions).
 */
public final class z_2 {
    private z_2() {}

    /** Installs the context's thread elements and gives the state to restore afterwards. */
    public static Object c(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    /** Puts back the thread elements that c replaced. */
    public static void a(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }
}

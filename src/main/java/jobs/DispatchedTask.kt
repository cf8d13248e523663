package jobs

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * A pending resumption of a continuation: [state] holds the outcome, either the value or a
 * [Failed] with the exception (app.store.AppUtils.resumeContinuation resumes with it).
 */
abstract class DispatchedTask<T> {
    @Volatile
    @JvmField
    var state: Any? = null

    /** The exception of a failed state, or null when the state is a value. */
    fun getException(state: Any?): Throwable? = (state as? Failed)?.cause

    /** The state as the value of a successful outcome. */
    @Suppress("UNCHECKED_CAST")
    fun getSuccessfulResult(state: Any?): T = state as T

    /** The state of a task that failed with [cause]. */
    class Failed(@JvmField val cause: Throwable)

    companion object {
        @JvmField
        val stateUpdater: AtomicReferenceFieldUpdater<DispatchedTask<*>, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedTask::class.java, Any::class.java, "state")
    }
}

package dispatch

import kotlin.coroutines.Continuation

/**
 * A continuation resumed through a dispatcher: [delegate] is the continuation itself and [value]
 * the thread-context elements of its context (what ThreadContextOps.updateThreadContext takes).
 */
class DispatchedContinuation<T>(
    @JvmField val delegate: Continuation<T>,
    @JvmField val value: Any?,
) : Continuation<T> by delegate

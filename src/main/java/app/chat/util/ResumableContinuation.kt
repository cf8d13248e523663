/*
 * Continuation that adds token-based resumption: tryResume returns a nullable Symbol,
 * completeResume takes a token, and both resume calls accept an optional cancellation callback.
 */
package app.chat.util

import fold.Symbol
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

public interface ResumableContinuation<T> : Continuation<T> {
    public fun tryResume(value: T, onCancellation: ((Throwable, Any?, CoroutineContext) -> Unit)?): Symbol?
    public fun <R : T> resumeUndispatched(value: R, onCancellation: ((Throwable, R, CoroutineContext) -> Unit)?): Unit
    public fun completeResume(token: Any)
}

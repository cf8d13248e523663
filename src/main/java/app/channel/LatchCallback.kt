/*
 * Hands an asynchronous completion to a waiting thread: the error, or null, is stored before the
 * latch is released, so a thread woken by the latch reads it.
 */
package app.channel

import app.channel.listener.CompletionCallbackHandler
import exception.ApiError
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

class LatchCallback(private val exception: Ref.ObjectRef<ApiError?>, private val lock: CountDownLatch) : CompletionCallbackHandler {
    public override fun onResult(e: ApiError?) {
        this.exception.element = e
        this.lock.countDown()
    }
}

/*
 * Lets a thread wait on the latch for a ChannelEventHandler result, with the multiple-files
 * message and error placed in the shared Ref.
 */
package app.channel

import app.channel.listener.ChannelEventHandler
import app.message2.BaseMessage
import exception.ApiError
import app.message2.MultipleFilesMessage
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

internal class BlockingResultListenerThree(
    val result: Ref.ObjectRef<Pair<BaseMessage?, ApiError?>>,
    val lock: CountDownLatch,
) :
    ChannelEventHandler {
    override fun onResult(result1: MultipleFilesMessage?, error: ApiError?) {
        // Either side of the pair may be null.
        result.element = Pair(result1, error)
        lock.countDown()
    }
}

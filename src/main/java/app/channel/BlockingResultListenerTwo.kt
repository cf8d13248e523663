/*
 * Turns a ChannelMessageHandler callback into a blocking result: a waiter on the latch reads the
 * file message or error from the Ref.
 */
package app.channel

import app.channel.listener.ChannelMessageHandler
import app.message2.BaseMessage
import exception.ApiError
import app.message2.FileMessage
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

internal class BlockingResultListenerTwo(
    val result: Ref.ObjectRef<Pair<BaseMessage?, ApiError?>>,
    val lock: CountDownLatch,
) :
    ChannelMessageHandler {
    override fun onResult(message: FileMessage?, error: ApiError?) {
        result.element = Pair(message, error)
        // The latch opens on success and on failure alike.
        lock.countDown()
    }
}

/*
 * Bridges a FileUploadHandler callback to a thread blocked on the latch, passing the upload result
 * through the shared Ref.
 */
package app.channel

import app.channel.listener.FileUploadHandler
import app.message2.BaseMessage
import exception.ApiError
import app.message2.UserMessage
import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

internal class BlockingResultListenerOne(
    val result: Ref.ObjectRef<Pair<BaseMessage?, ApiError?>>,
    val lock: CountDownLatch,
) :
    FileUploadHandler {
    override fun onResult(message: UserMessage?, error: ApiError?) {
        result.element = Pair(message, error)
        // The count goes down only after the pair is stored, so a thread released from await sees
        // it.
        lock.countDown()
    }
}

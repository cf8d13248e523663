package app.chat.listeners

import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.ChannelType
import app.channel.OpenChannel2
import app.channel.listener.ChannelEventHandlerExt
import app.channel.listener.ChannelMessageExtHandler
import app.channel.listener.ChannelMessageOffsetHandler
import app.result.ChannelResult
import app.upload.ProgressListener
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import kotlin.jvm.internal.Ref
import logging.Logger
import util.TimedWaiter

/**
 * Encaminha callbacks conforme [kind], usando [owner] e [payload] como dados da ação.
 */
class CallbackDispatcher : ResultCallback<Any?>, ProgressListener {
    /**
     * kind picks the branch each callback takes; owner and payload are cast to whatever that
     * branch expects, so a wrong pairing fails with ClassCastException.
     */
    val kind: Int
    val owner: Any?
    val payload: Any?

    // Bytes already reported by onProgress, so each call can pass on the bytes sent since the last.
    private var reportedBytes = 0L

    constructor(kind: Int, owner: Any?, payload: Any?) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Kind 4: upload progress of a file message, passed on the app thread to the message's
     * handler; owner is the sender, payload the handler. Only the two progress handler types get it.
     */
    override fun onProgress(requestId: String?, bytesWritten: Long, totalBytes: Long) {
        val sent = (bytesWritten - reportedBytes).toInt()
        reportedBytes = bytesWritten
        when (val handler = payload) {
            is ChannelMessageOffsetHandler -> runOnAppThread(handler) {
                it.onOffset(requestId ?: "", sent, bytesWritten.toInt(), totalBytes.toInt())
            }
            is ChannelMessageExtHandler -> runOnAppThread(handler) {
                it.onProgress(sent, bytesWritten.toInt(), totalBytes.toInt())
            }
        }
    }

    /**
     * Handles kind 2 (an open channel created from the reply) and kind 3 (a reply awaited by a
     * TimedWaiter).
     */
    override fun onResult(result: ChannelResult<Any?>) {
        when (kind) {
            2 -> {
                val factory = owner as ChannelManager
                val handler = payload as ChannelEventHandlerExt
                val channel: OpenChannel2
                // Only ChannelSuccess and ChannelError are handled; any other result returns
                // without calling the handler.
                if (result is ChannelResult.ChannelSuccess) {
                    channel = factory.createChannelInstance(ChannelType.OPEN, result.value as JsonObject) as OpenChannel2
                } else {
                    if (result is ChannelResult.ChannelError) {
                        handler.onResult(null, result.error)
                        return
                    }
                    return
                }

                handler.onResult(channel, null)
            }
            3 -> {
                val resultRef = owner as Ref.ObjectRef<Any?>
                val lock = payload as TimedWaiter
                // On failure resultRef keeps its previous value, but the lock is still released so
                // the waiting thread is not left blocked.
                if (result is ChannelResult.ChannelSuccess) {
                    resultRef.element = result.value
                }

                Logger.debug(">> TimeoutLock::release($lock)")
                // release counts the latch down, so the woken thread already sees resultRef set.
                lock.release()
            }
        }
    }
}

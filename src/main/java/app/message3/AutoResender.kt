/*
 * Keeps a queue of messages waiting to be resent and drains it one head at a time. resendHead
 * submits a type 0 ResendTask to the executor. That task reads the head, resends it while running
 * is true and classifies the outcome as a ResendResult. On success or a non-auto-resendable
 * failure it removes the head and calls resendHead again, so each resend is queued as a new task
 * and does not recurse on the stack.
 */
package app.message3

import chat.sync2.ChannelManager
import logging.LogTag
import logging.Logger
import app.message2.BaseMessage
import app.cache.ErrorCodes
import exception.ApiError
import com.google.android.gms.internal.measurement.ExecutorHelpers
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference

internal class AutoResender(val channelManager: ChannelManager) {

    /**
     * Outcome of one resend attempt; ResendTask removes the head and moves on for Succeeded and
     * NonAutoResendableFailed, but leaves the head in place for AutoResendableFailed.
     */
    sealed class ResendResult {
        class Succeeded(val message: BaseMessage): ResendResult() {
            override fun toString(): String {
                return "Succeeded(message=${message.describe()})"
            }
        }
        class AutoResendableFailed(val message: BaseMessage, val error: ApiError): ResendResult() {
            override fun toString(): String {
                return "AutoResendableFailed(message=${message.describe()}, e=$error)"
            }
        }
        /**
         * message is null when the send returned no message at all; channelDeleted is the same
         * ignoredCodes test ResendTask uses to purge the channel's queued messages.
         */
        class NonAutoResendableFailed(val message: BaseMessage?, val error: ApiError): ResendResult() {
            override fun toString(): String {
                return "NonAutoResendableFailed" + "(message=${message?.describe()}" +
                        ", channelDeleted=${ErrorCodes.ignoredCodes.contains(error.code)}" +
                        ", e=$error" +
                        ")"
            }
        }
    }

    /**
     * The head is only peeked while a resend runs and is polled once a final result is known.
     */
    val queue: LinkedBlockingQueue<BaseMessage> = LinkedBlockingQueue()

    val futures: ArrayList<Future<*>> = ArrayList()

    val executor: ExecutorService =
        app.executor.NamedExecutor.create("at-res")

    /**
     * ResendTask resends only while this is true; when it is false the head stays queued
     * untouched.
     */
    val running: AtomicReference<Boolean> = AtomicReference(false)

    fun resendHead() {
        Logger.devWithTag(LogTag.AUTO_RESENDER, "resendHeadAndRepeat called [queue : ${queue.size}]")
        // submitIfEnabled may return null, in which case no task runs and nothing is added to
        // futures.
        ExecutorHelpers.submitIfEnabled(executor, ResendTask(0, this))?.let {
            futures.add(it)
        }
    }

}

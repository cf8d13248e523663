/*
 * Callable that AutoResender submits to its executor. For type 0 it resends the queue head
 * synchronously. It fetches the channel, picks a messageManager call by message class and passes a
 * blocking listener sharing res and a latch. It then waits on the latch and turns the result into
 * a ResendResult. Depending on that result it removes the head, purges the channel's messages or
 * chains the next resend. Any other type returns null without work.
 */
package app.message3

import app.channel.BlockingResultListenerOne
import app.channel.BlockingResultListenerThree
import app.channel.BlockingResultListenerTwo
import app.channel.GroupChannel
import app.cache.ErrorCodes
import exception.ApiError
import logging.LogTag
import logging.Logger
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MultipleFilesMessage
import app.message2.UserMessage
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Type 0 resends the head of an AutoResender queue (the only type callers create). The chat UI
 * kit's type, which clears a MessageCollection, is kept in a sibling file outside the build.
 * The argument is cast to match, so a wrong pairing throws ClassCastException.
 */
internal class ResendTask(val type: Int, val argument: Any) : Callable<Any?> {


    /**
     * Blocks the executor thread for the whole send; latch.await can throw InterruptedException,
     * as declared.
     */
    @Throws(InterruptedException::class)
    override fun call(): Any? {
        when (this.type) {
            0 -> {
                // Type 0 requires an AutoResender argument; anything else fails this cast.
                val autoResender = this.argument as AutoResender

                val channelManager = autoResender.channelManager
                val queue = autoResender.queue
                // The head is peeked, not removed, so it stays queued if the attempt ends as
                // AutoResendableFailed.
                val headMessage = queue.peek()
                // An empty queue makes the call return Unit with no resend, which ends the chain.
                headMessage?.let {
                    val channelUrl = it.channelUrl
                    if (autoResender.running.get()) {
                        val resendResult: AutoResender.ResendResult = run {
                            val channel = try {
                                // A channel lookup failure becomes NonAutoResendableFailed, so the
                                // head is dropped and the chain continues.
                                channelManager.getChannel(it.channelType, true, it.channelUrl, true)
                            } catch (e: ApiError) {
                                Logger.debugFormat("Channel is not available when auto-resending ($e)")
                                return@run AutoResender.ResendResult.NonAutoResendableFailed(it, e)
                            }
                            val messageManager = channel.messageManager

                            // Each listener receives res and latch; this thread waits on the latch
                            // and then reads res.
                            val latch = CountDownLatch(1)
                            val res = Ref.ObjectRef<Pair<BaseMessage?, ApiError?>>()
                            // The send@ label lets the non-group-channel branch return its error
                            // pair without waiting.
                            val sendResult = run send@{
                                if (it is UserMessage) {
                                    messageManager.retryFailedMessage(channel, it, BlockingResultListenerOne(res, latch))
                                } else if (it is FileMessage) {
                                    messageManager.resendUserMessage(channel, it, BlockingResultListenerTwo(res, latch))
                                } else if (it is MultipleFilesMessage) {
                                    val groupChannel = channel as? GroupChannel
                                    if (groupChannel == null) {
                                        // Only GroupChannel can take a MultipleFilesMessage; any
                                        // other channel gets an error with code 800111 and no send
                                        // is attempted.
                                        val error = ApiError("MultipleFilesMessage can only be sent in GroupChannel", 800111)
                                        res.element = Pair(null, error)
                                        latch.countDown()
                                        return@send res.element!!
                                    }
                                    messageManager.handleUpdate(groupChannel, it, BlockingResultListenerThree(res, latch))
                                }
                                latch.await()
                                // The listener must have filled res before counting down, since it
                                // is read with !!.
                                res.element!!
                            }

                            val resultMessage = sendResult.first
                            val error = sendResult.second
                            Logger.devWithTag(LogTag.AUTO_RESENDER, "resend result status:" + resultMessage?.sendStatus + ", e:" + error)

                            // A returned message with no error means Succeeded. With an error it
                            // is AutoResendableFailed if isAutoResendable holds, otherwise
                            // NonAutoResendableFailed.
                            resultMessage?.let {
                                return@run if (error == null) {
                                    AutoResender.ResendResult.Succeeded(it)
                                } else if (it.isAutoResendable()) {
                                    AutoResender.ResendResult.AutoResendableFailed(it, error)
                                } else {
                                    AutoResender.ResendResult.NonAutoResendableFailed(it, error)
                                }
                            } ?: AutoResender.ResendResult.NonAutoResendableFailed(null, error!!)
                        }
                        Logger.devWithTag(LogTag.AUTO_RESENDER, "auto resend result : $resendResult")
                        // AutoResendableFailed falls into the else branch, which leaves the head
                        // queued and calls no resendHead, so the chain pauses there.
                        when (resendResult) {
                            is AutoResender.ResendResult.NonAutoResendableFailed -> {
                                // Drops the head that was just tried, failed or not, so the next
                                // message gets its turn.
                                queue.poll()
                                // For ignored codes the channel is removed from the cache and
                                // every other queued message for it is dropped. For example,
                                // [A(ch1), B(ch2), C(ch1)] failing on A leaves [B].
                                if (ErrorCodes.ignoredCodes.contains(resendResult.error.code)) {
                                    channelManager.dataSource.removeChannelFromCache(
                                        channelUrl,
                                        false
                                    )
                                    val messageIterator = queue.iterator()
                                    while (messageIterator.hasNext()) {
                                        val message = messageIterator.next()
                                        if (message.channelUrl == channelUrl) {
                                            messageIterator.remove()
                                        }
                                    }
                                }
                                // Submits a fresh task for the new head rather than looping here.
                                autoResender.resendHead()
                            }
                            is AutoResender.ResendResult.Succeeded -> {
                                queue.poll()
                                autoResender.resendHead()
                            }
                            else -> {}
                        }
                    }
                }
                // Type 0 always returns Unit, whatever the outcome.
                return Unit
            }
            else -> {
                // The chat UI kit's kind (clearing its message collection) is kept in a sibling
                // file of this folder, outside the build.
                return null
            }
        }
    }
}

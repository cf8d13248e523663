/*
 * Delivers the outcome of a send-related request read from two atomic references. With no error,
 * the handler gets the result's messages, and if the result also lists updated messages, the
 * collection announces them as EVENT_MESSAGE_SENT updates. With an error, the handler gets null
 * and that error.
 */
package collection

import app.channel.listener.MessageListHandler as ResultHandler
import exception.ApiError
import java.util.concurrent.atomic.AtomicReference
import logging.Logger

internal class NotifySentMessagesAction(
    private val errorRef: AtomicReference<ApiError?>,
    private val collection: BaseMessageCollection<*>,
    private val resultHandler: ResultHandler,
    private val resultRef: AtomicReference<MessageListPair>
) : Function1<BaseMessageCollection<*>, Unit> {
    override fun invoke(it: BaseMessageCollection<*>) {
        val error: ApiError? = errorRef.get()
        if (error == null) {
            resultHandler.onResult(resultRef.get().messages, null)
            val updatedMessages = resultRef.get().updatedMessages
            if (updatedMessages.isNotEmpty()) {
                Logger.debug("notify updated (SENT)")
                collection.notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_SENT, updatedMessages, true)
            }
        } else {
            resultHandler.onResult(null, error)
        }
    }
}

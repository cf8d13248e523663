/*
 * Finishes a request whose outcome sits in atomic references. An error read from errorRef goes to
 * completionHandler with null messages. Otherwise completionHandler gets resultRef's messages, and
 * any updated messages are then announced by the collection as EVENT_MESSAGE_SENT.
 */
package collection

import app.channel.listener.MessageListHandler
import exception.ApiError
import java.util.concurrent.atomic.AtomicReference

internal class SendCompletionHandler(
    private val errorRef: AtomicReference<ApiError?>,
    private val collection: BaseMessageCollection<*>,
    private val completionHandler: MessageListHandler,
    private val resultRef: AtomicReference<MessageListPair>
) : Function1<BaseMessageCollection<*>, Unit> {
    override fun invoke(it: BaseMessageCollection<*>) {
        val error: ApiError? = errorRef.get()
        if (error == null) {
            completionHandler.onResult(resultRef.get().messages, null)
            val resultUpdated = resultRef.get().updatedMessages
            if (resultUpdated.isNotEmpty()) {
                collection.notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_SENT, resultUpdated, true)
            }
        } else {
            completionHandler.onResult(null, error)
        }
    }
}

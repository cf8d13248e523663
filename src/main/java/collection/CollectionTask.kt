/*
 * Runs one of two collection jobs, picked by type, with payloadA and payloadB cast according to
 * that choice. Type 0 deletes the given failed messages from the message data source and reports
 * success or error to a completion handler on the app thread. Any other type applies a poll vote
 * event to the cached user message that owns the poll and republishes it as updated.
 */
package collection

import app.cache.runOnAppThread
import app.channel.GroupChannel
import app.channel.listener.CompletionCallbackHandler
import exception.ApiError
import logging.Logger
import app.message2.BaseMessage
import app.message2.UserMessage
import poll.PollVoteEvent
import java.util.concurrent.Callable

internal class CollectionTask(
    collection: GroupChannelMessageCollection,
    private val payloadA: Any,
    private val payloadB: Any,
    private val type: Int,
) : Callable<Unit> {
    /**
     * Held as the base type so the type-0 branch works on any collection; the other branch casts
     * it back to GroupChannelMessageCollection.
     */
    private val collection: BaseMessageCollection<*> = collection

    @Throws(Exception::class)
    override fun call() {
        when (type) {
            0 -> {
                val failedMessages = payloadA as List<BaseMessage>
                val handler = payloadB as CompletionCallbackHandler
                val collection = collection
                // Failures from the initialization check or from the delete land in the catch, so
                // the handler hears onError instead of onResult.
                try {
                    collection.checkInitialized2()
                    val removeFailed =
                        collection.collectionManager.getDataSource().messageDataSource.deleteFailedMessages(
                            collection.channel,
                            failedMessages,
                        )

                    Logger.debugFormat(">> " + collection.className + "::removeFailedMessages(). deleted: " + removeFailed.size)
                    runOnAppThread(handler) { it.onResult(null) }
                } catch (e: Exception) {
                    // Errors that are already ApiError pass through unchanged; any other exception
                    // is wrapped in a new ApiError.
                    runOnAppThread(handler) { it.onError(e as? ApiError ?: ApiError(e)) }
                }
            }

            else -> {
                val collection = collection as GroupChannelMessageCollection
                val event = payloadA as PollVoteEvent
                val channel = payloadB as GroupChannel
                // Nothing happens when no cached message carries this poll id, when it is not a
                // UserMessage, or when it has no pollRef.
                val message = collection.cachedMessages.findMessageByPollId(event.pollId)
                if (message != null) {
                    val userMessage: UserMessage?
                    if (message is UserMessage) {
                        userMessage = message
                    } else {
                        userMessage = null
                    }
                    if (userMessage != null) {
                        val pollRef = userMessage.pollRef
                        val voted =
                            if ((pollRef != null)) {
                                pollRef.applyVoteEvent(event)
                            } else {
                                false
                            }
                        // Only then is the message delivered again as updated, tagged
                        // EVENT_POLL_VOTED.
                        if (voted) {
                            val eventType = CollectionEventSource.EVENT_POLL_VOTED
                            collection.onMessagesUpdated(
                                listOf(userMessage),
                                channel,
                                eventType,
                            )
                        }
                    }
                }
            }
        }
    }
}

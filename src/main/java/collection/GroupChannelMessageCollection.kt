/*
 * Keeps a group channel's message list in step with channel events and local send results.
 * Construction registers a listener bridge under an instance-specific id and loads this channel's
 * poll sync token from LocalCachePrefs, and unregister removes the bridge by that same id.
 * requestChangeLogs adds a poll change-log sync whose session reads that token and the oldest poll
 * update time among cached messages. Poll events become tasks on writeExecutor. Upsert results of
 * local messages become added, updated or deleted notifications, filtered by the collection's list
 * params.
 */
package collection

import app.auth.AuthSession
import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.channel.ChannelType
import app.channel.GroupChannel
import app.channel.runOn
import app.connect.CacheSessionState
import connection.ConnectionCallback
import app.message2.BaseMessage
import app.message2.ReactionEvent
import app.message2.ThreadInfoUpdateEvent
import app.message2.UserMessage
import app.message3.MessageDispatcher
import app.message3.ChannelCacheLoadTask
import app.params.MessageCollectionCreateParams
import app.prefs.LocalCachePrefs
import app.prefs.PrefsStore
import app.stats2.StatManager
import app.sync.PollChangeLogsSync
import chat.sync2.ChannelEventListener
import chat.sync2.ChannelManager
import chat.sync2.DelegatingGroupChannelListener
import chat.sync2.DispatchLambda
import com.google.android.gms.internal.measurement.ExecutorHelpers
import exception.ApiError
import logging.Logger
import poll.PollUpdateEvent
import poll.PollVoteEvent

internal class GroupChannelMessageCollection(
    context: CacheSessionState,
    channelManager: ChannelManager,
    route: MessageDispatcher,
    statsCollectorManager: StatManager,
    dispatcher: DispatchLambda,
    userId: String,
    channel: GroupChannel,
    params: MessageCollectionCreateParams
) : BaseMessageCollection<GroupChannel>(context, channelManager, statsCollectorManager, route, dispatcher, userId, channel, params.messageListParams, params.startingPoint, params.active) {
    /**
     * Built from this instance's identity hash, so the same key adds the bridge in
     * registerHandlers and removes it in unregister.
     */
    val handlerId = "MESSAGE_COLLECTION_GROUP_CHANNEL_HANDLER_ID_" + System.identityHashCode(this)

    /**
     * One key per channel URL, so each group channel keeps its own stored poll token.
     */
    val pollTokenKey = "LAST_SYNCED_POLL_TOKEN_" + channel.url
    /**
     * Null when nothing is stored; the session's refresh sets it back to null.
     */
    var pollToken: String?

    init {
        // Register handlers for incoming events
        registerHandlers()
        val token = LocalCachePrefs.getStringOrNull(pollTokenKey)
        pollToken = token
        // A missing token also removes the key; a found one is written back unchanged.
        if (token == null) {
            LocalCachePrefs.remove(pollTokenKey)
        } else {
            LocalCachePrefs.putString(pollTokenKey, token)
        }
    }

    /**
     * Looks the channel up by type GROUP and this channel's URL, passes forceRefresh through, and
     * casts the result to GroupChannel.
     */
    @Throws(ApiError::class)
    override fun fetchChannel(forceRefresh: Boolean): GroupChannel {
        return collectionManager.getChannel(ChannelType.GROUP, true, (channel as GroupChannel).url, false, forceRefresh) as GroupChannel
    }

    /**
     * The base change-log request runs first; poll changes are then fetched by a separate sync
     * installed on the message repository.
     */
    override fun requestChangeLogs() {
        super.requestChangeLogs()
        // Session handed to PollChangeLogsSync; it reads and clears this collection's poll token
        // state.
        val authSession = object : AuthSession {
            override fun getToken(): String {
                return pollToken.orEmpty()
            }

            // Scans a fresh snapshot of the cache on each call. With polls updated at 500 and 300
            // it returns 300, and with no poll-bearing messages it returns null.
            override fun getExpiresAt(): Long? {
                val snapshot = cachedMessages.snapshot()
                val pollUpdatedAtList = snapshot.mapNotNull { it.poll?.updatedAt }
                val minPollUpdatedAt: Long? = pollUpdatedAtList.minOrNull()

                if (minPollUpdatedAt == null) {
                    return null
                }

                Logger.debugFormat("minPollUpdatedAt=$minPollUpdatedAt")
                return minPollUpdatedAt
            }

            // Clears the token in memory and in LocalCachePrefs together, so a later construction
            // of the collection also finds none.
            override fun refresh() {
                val key = pollTokenKey
                pollToken = null
                LocalCachePrefs.remove(key)
            }
        }
        // 13 is passed through unchanged to ConnectionCallback together with this collection.
        val resultHandler = ConnectionCallback(13, this)
        val repository = messageRepository
        Logger.debug(">> MessageRepository::requestPollChangeLogs()")
        // Replace any running poll change logs sync with a new one
        val sync = PollChangeLogsSync(repository.context, repository.channelManager, repository.channel, authSession)
        // The previous handler, if any, is disposed before the new sync replaces it.
        repository.messageHandler?.dispose()
        repository.messageHandler = sync
        ExecutorHelpers.submitIfEnabled(repository.pcExecutor, ChannelCacheLoadTask(repository, resultHandler))
    }

    /**
     * Base handlers go in first. The bridge then forwards ordinary channel events to
     * GroupChannelEventHandler and handles poll, reaction and thread events itself.
     */
    override fun registerHandlers() {
        super.registerHandlers()

        val channelHandler = GroupChannelEventHandler(this)

        val bridge = object: DelegatingGroupChannelListener(channelHandler) {
            override fun onPollUpdated(channel: GroupChannel, event: PollUpdateEvent) {
                // Poll events for other channels, or ones that arrive before initialization, are
                // dropped; the rest are queued on writeExecutor instead of being applied here.
                if (!isCurrentChannel(channel.url) || !isInitialized) return
                ExecutorHelpers.submitIfEnabled(writeExecutor, PollUpdateTask(this@GroupChannelMessageCollection, event, channel))
            }

            override fun onPollVoted(channel: GroupChannel, event: PollVoteEvent) {
                if (!isCurrentChannel(channel.url) || !isInitialized) return
                ExecutorHelpers.submitIfEnabled(writeExecutor, CollectionTask(this@GroupChannelMessageCollection, event, channel, 1))
            }

            // No-op here; upserts to SUCCEEDED are handled in onUpserted instead.
            override fun onMessageSent(channel: BaseChannel, message: BaseMessage) {
            }

            // Reaction and thread-info updates go to the collection's eventHandler rather than to
            // channelHandler.
            override fun onReactionUpdated(channel: BaseChannel, reactionEvent: ReactionEvent) {
                eventHandler.onReactionUpdated(channel, reactionEvent)
            }

            override fun onThreadInfoUpdated(channel: BaseChannel, threadInfoUpdateEvent: ThreadInfoUpdateEvent) {
                eventHandler.onThreadInfoUpdated(channel, threadInfoUpdateEvent)
            }
        }
        collectionManager.addInternalChannelHandler(handlerId, bridge)
    }

    override fun unregister() {
        super.unregister()

        Logger.debugFormat("unregister")

        // Removes the bridge by the same handlerId it was added under, after the base unregister
        // has run.
        collectionManager.removeChannelHandler(handlerId, true)
    }

    /**
     * Turns channel events into notifications on the collection; each handler first drops events
     * whose channel URL is not the collection's.
     */
    class GroupChannelEventHandler(private val collection: GroupChannelMessageCollection) : ChannelEventListener {
        override fun onChannelChanged(channel: BaseChannel, userMessage: UserMessage?) {
            if (!collection.isCurrentChannel(channel.url)) return
            // A null message yields an empty list, which is still passed on as an update.
            collection.onMessagesUpdated(listOfNotNull(userMessage), channel, ChatEventType.EVENT_MESSAGE_UPDATED)
        }

        override fun onUpserted(upsertResult: UpsertResult) {
            val collection = collection
            Logger.debug("onLocalMessageUpserted($upsertResult)")
            // Work continues on the clone; a null clone ends handling.
            val upsertedMessage = BaseMessage.clone(upsertResult.upsertedMessage)
                ?: return
            val prevMessage = upsertResult.previousMessage

            if (!collection.isCurrentChannel(upsertedMessage.channelUrl)) {
                Logger.debug("doesn't belong to current channel. current: " + collection.channel.url + ", upserted channel: " + upsertedMessage.channelUrl)
                return
            }

            val resultType: UpsertResult.Type2 = upsertResult.type
            if (resultType == UpsertResult.Type2.NOTHING) {
                Logger.debugFormat("result type NOTHING")
                return
            }

            // Messages outside the collection's list params are never announced, whatever the
            // result type.
            if (!collection.params.matches(upsertedMessage)) {
                Logger.debug("message(${upsertedMessage.summary()}) doesn't belong to param")

                return
            }

            when (resultType) {
                UpsertResult.Type2.PENDING_CREATED -> {
                    // Replies, those with a positive parentMessageId, are queued to
                    // ParentMessageApplier on writeExecutor; other pending messages are announced
                    // as added right away.
                    if (upsertedMessage.parentMessageId > 0) {
                        Logger.debugFormat("messageId: " + upsertedMessage.messageId + ", parentMessageId: " + upsertedMessage.parentMessageId)
                        ExecutorHelpers.submitIfEnabled(collection.writeExecutor, ParentMessageApplier(collection, upsertedMessage))
                    } else {
                        collection.notifyMessagesAdded(ChatEventType.LOCAL_MESSAGE_PENDING_CREATED, listOf(upsertedMessage), true)
                    }
                }
                UpsertResult.Type2.PENDING_TO_SUCCEEDED,
                UpsertResult.Type2.FAILED_TO_SUCCEEDED -> {
                    // With no next page, only what filterNew returns is announced as updated, and
                    // nothing when it is empty. With a next page, the sent message lies beyond the
                    // loaded range, so only the previous message is removed, and nothing when it is
                    // null.
                    if (!collection.hasNext) {
                        val messages = collection.cachedMessages.filterNew(listOf(upsertedMessage))
                        if (messages.isNotEmpty()) {
                            collection.notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_SENT, messages, true)
                        }
                    } else if (prevMessage != null) {
                        collection.notifyMessagesDeleted(ChatEventType.EVENT_MESSAGE_SENT, listOf(prevMessage), true)
                    }
                }
                UpsertResult.Type2.PENDING_TO_FAILED -> {
                    // A failure is announced only when the result carries a previous message.
                    if (prevMessage != null) {
                        collection.notifyMessagesUpdated(ChatEventType.LOCAL_MESSAGE_FAILED, listOf(upsertedMessage), true)
                    }
                }
                UpsertResult.Type2.FAILED_TO_PENDING -> {
                    // A resend is announced every time, without checking the previous message.
                    collection.notifyMessagesUpdated(ChatEventType.LOCAL_MESSAGE_RESEND_STARTED, listOf(upsertedMessage), true)
                }
                UpsertResult.Type2.TRANSLATED -> {
                    // The translation is announced only when updateIfPresent returns true.
                    val updated = collection.cachedMessages.updateIfPresent(upsertedMessage)
                    if (updated) {
                        collection.notifyMessagesUpdated(ChatEventType.EVENT_MESSAGE_UPDATED, listOf(upsertedMessage), true)
                    }
                }
                else -> {}
            }
        }

        override fun onEventAdded(message: BaseMessage?) {
            // A null message ends here. Like poll events, feedback is queued on writeExecutor only
            // for an initialized collection on the current channel.
            val channelUrl = message?.channelUrl ?: return
            val collection = collection
            if (!collection.isCurrentChannel(channelUrl) || !collection.isInitialized) return
            ExecutorHelpers.submitIfEnabled(collection.writeExecutor, MessageFeedbackTask(collection, message))
        }

        override fun onEventDeleted(message: BaseMessage?) {
            // Deletions are announced as canceled local messages and, unlike added events, do not
            // wait for initialization.
            if (message == null || !collection.isCurrentChannel(message.channelUrl)) return
            collection.notifyMessagesDeleted(ChatEventType.LOCAL_MESSAGE_CANCELED, listOf(message), true)
        }

        override fun onChannelDeleted(channel: BaseChannel?) {
            if (channel == null || !collection.isCurrentChannel(channel.url)) return

            // The group channel goes down the collection's channel-deleted path.
            channel.runOn { collection.onChannelDeleted(ChatEventType.EVENT_CHANNEL_DELETED, ChannelEventDetail.ResumeDetail, it.url, ChannelType.GROUP) }
        }
    }
}

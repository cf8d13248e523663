/*
 * Keeps a feed channel's notification list in step with read-status events and a few commands. The
 * base collection starts at Long.MAX_VALUE and is always active. Construction registers a listener
 * bridge under an instance-specific id, which unregister later removes. A read-status event marks
 * every cached message created before its timestamp as READ and announces the changed ones.
 * Turning off auto-connect, setting the collection inactive, or a refresh command each trigger
 * requestPrefetch after the base has handled the command. Of the forwarded channel events, only
 * channel deletion has an effect.
 */
package collection

import app.callbacks.UpsertResult
import app.channel.BaseChannel
import app.channel.ChannelType
import app.channel.FeedChannel
import app.channel.runOn
import app.chat.SortOrder
import app.command.AutoConnectCommand
import app.command.SetActiveCommand
import app.connect.CacheSessionState
import app.message2.BaseMessage
import app.message2.ReadReceiptStatus
import app.message2.UserMessage
import app.message3.MessageDispatcher
import app.params.MessageListParams
import app.stats2.StatManager
import chat.sync2.DispatchLambda
import chat.sync2.ChannelEventListener
import chat.sync2.ChannelManager
import chat.sync2.DelegatingChannelListener
import command.Command
import exception.ApiError
import logging.Logger
import refresh.RefreshCommand

internal class NotificationCollection(
    cacheSessionState: CacheSessionState,
    collectionManager: ChannelManager,
    messageManager: MessageDispatcher,
    statCollectorManager: StatManager,
    context: DispatchLambda,
    userId: String,
    openChannel: FeedChannel,
    params: MessageListParams
) : BaseMessageCollection<FeedChannel>(cacheSessionState, collectionManager, statCollectorManager, messageManager, context, userId, openChannel, params, Long.MAX_VALUE, true) {
    /**
     * The identity hash ties the key to this instance, both for adding and for removing the
     * bridge.
     */
    val handlerId = "NOTIFICATION_COLLECTION_GROUP_CHANNEL_HANDLER_ID_" + System.identityHashCode(this)

    init {
        // Register handlers for incoming events
        registerHandlers()
    }

    @Throws(ApiError::class)
    override fun fetchChannel(forceRefresh: Boolean): FeedChannel {
        // Fetches through the feed channel's URL with type FEED, the URL of the group channel it wraps.
        val feedChannel = (channel as FeedChannel).wrappedChannel
        return collectionManager.getChannel(ChannelType.FEED, true, feedChannel.url, false) as FeedChannel
    }

    /**
     * Other command types get only the base handling.
     */
    override fun handleCommand(command: Command) {
        super.handleCommand(command)

        when (command) {
            is AutoConnectCommand -> {
                if (!command.enabled) requestPrefetch()
            }
            is SetActiveCommand -> {
                if (!command.active) requestPrefetch()
            }
            is RefreshCommand -> {
                requestPrefetch()
            }
        }
    }


    override fun registerHandlers() {
        super.registerHandlers()

        val channelHandler = NotificationEventHandler(this)

        val bridge: DelegatingChannelListener = object : DelegatingChannelListener(channelHandler) {
            override fun onReadStatus(channel: BaseChannel?, ts: Long) {
                // The event's channel is matched through the URL of the group channel that the
                // feed channel wraps.
                if (isCurrentChannel((channel as FeedChannel).wrappedChannel.url)) {
                    // Mark every cached message created before ts as read
                    Logger.debug(">> updateAllNotificationMessageStatusBefore(ts=$ts)")
                    val cached = cachedMessages
                    // The scan runs while holding the cache's lock and takes the leading run of
                    // messages older than ts: from the end for DESC, from the start for ASC. With
                    // ASC times 100, 200, 300 and ts 250, it takes 100 and 200; it stops at the
                    // first message not older than ts.
                    val messagesBefore: List<BaseMessage> = synchronized(cached) {
                        when (cached.order) {
                            SortOrder.DESC -> cached.snapshot().takeLastWhile { it.createdAt < ts }
                            SortOrder.ASC -> cached.snapshot().takeWhile { it.createdAt < ts }
                        }
                    }
                    // Messages already READ are skipped, and the rest are changed on clones, not
                    // in place; a null clone is dropped.
                    val updatedMessages = messagesBefore.mapNotNull { message ->
                        if (message.messageStatus != ReadReceiptStatus.READ) {
                            BaseMessage.clone(message)?.apply { messageStatus = ReadReceiptStatus.READ }
                        } else {
                            null
                        }
                    }
                    // Nothing is written or announced when every earlier message was already read.
                    if (updatedMessages.isNotEmpty()) {
                        cachedMessages.updateAll(updatedMessages)
                        notifyMessagesUpdated(ChatEventType.EVENT_NOTIFICATION_MESSAGE_STATUS_UPDATED, updatedMessages, true)
                    }
                }
            }

            // Sent messages are ignored by this collection.
            override fun onMessageSent(channel: BaseChannel, message: BaseMessage) { }
        }
        collectionManager.addInternalChannelHandler(handlerId, bridge)
    }

    override fun unregister() {
        super.unregister()

        Logger.debugFormat("unregister")

        collectionManager.removeChannelHandler(handlerId, true)
    }

    /**
     * Only channel deletion is acted on; changes, upserts, and added or deleted events are
     * ignored.
     */
    class NotificationEventHandler(private val collection: NotificationCollection) : ChannelEventListener {
        override fun onChannelChanged(channel: BaseChannel, userMessage: UserMessage?) { }

        override fun onUpserted(upsertResult: UpsertResult) { }

        override fun onEventAdded(message: BaseMessage?) { }

        override fun onEventDeleted(message: BaseMessage?) { }

        override fun onChannelDeleted(channel: BaseChannel?) {
            if (channel == null || !collection.isCurrentChannel(channel.url)) return

            // The deletion is reported with ChannelType.GROUP, as in the group channel collection.
            channel.runOn { collection.onChannelDeleted(ChatEventType.EVENT_CHANNEL_DELETED, ChannelEventDetail.ResumeDetail, it.url, ChannelType.GROUP) }
        }
    }
}

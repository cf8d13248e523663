/*
 * Base for collections that keep a live view of chat data in step with channel and connection
 * events. Construction only builds two channel listeners and a command handler; registerHandlers
 * attaches them to the dispatcher and to the ChannelManager under IDs unique to this instance, and
 * unregister detaches them with the same IDs. The group channel listener drops most open-channel
 * events and turns each remaining callback into a ChatEventType plus ChannelEventDetail for
 * protected hooks that do nothing here, so subclasses pick the ones to override. Lifecycle is read
 * and written under lifecycleLock and cannot leave DISPOSED, which dispose sets before tearing
 * down.
 */
package collection

import androidx.annotation.CallSuper
import app.channel.BaseChannel
import app.channel.FeedChannel
import app.channel.GroupChannel
import app.channel.OpenChannel
import app.channel.ReadStatus
import app.channel.ChannelType
import app.chat.ChatManager
import app.command.AuthenticatedCommand
import command.Command
import app.command.LoginInfo
import app.command.LogoutCommand
import app.command.ReconnectingCommand
import app.command.StartConnectCommand
import app.command.StopCommand
import app.connect.CacheSessionState
import app.events.EventDispatcher
import app.message2.BaseMessage
import app.stats2.StatManager
import app.util2.CodecHelper
import chat.sync2.ChannelManager
import chat.sync2.DelegatingChannelListener
import chat.sync2.DelegatingGroupChannelListener
import chat.sync2.RemoveUserCacheTask
import com.google.android.gms.internal.measurement.ExecutorHelpers
import app.collection.CollectionLifecycle
import logging.Logger
import member.Member
import member.RestrictedUser
import member.RestrictionInfo
import member.User
import exception.ApiError

/**
 * dispatcherHolder takes a block and runs it against an EventDispatcher, so adding and removing
 * the command handler both go through it rather than through a stored dispatcher.
 */
internal abstract class BaseCollection(
    val client: CacheSessionState,
    val collectionManager: ChannelManager,
    protected val userProfile: StatManager?,
    protected val dispatcherHolder: ((EventDispatcher) -> Unit) -> Unit,
    internal val userId: String,
) {
    // 인스턴스별로 구독된 ID를 유지한다.
    internal val instanceId = CodecHelper.randomAlphanumeric()
    /**
     * Both handler IDs embed instanceId so several live collections can each register their own
     * listeners with the ChannelManager; unregister removes by these exact strings, so any change
     * to the format must keep both sides matching.
     */
    private val collectionChannelHandlerId = "COLLECTION_CHANNEL_HANDLER_ID_$instanceId"
    private val feedChannelHandlerId = "COLLECTION_FEED_CHANNEL_HANDLER_ID_$instanceId"

    /**
     * Once the value is DISPOSED, further writes are ignored, so a late load or callback cannot
     * revive a disposed collection; for example, setting INITIALIZED after dispose only logs and
     * the value stays DISPOSED. The setter is exposed to Java as assignLifecycle so it does not
     * clash with setLifecycle below.
     */
    var lifecycle: CollectionLifecycle = CollectionLifecycle.CREATED
        get() = synchronized(lifecycleLock) { field }
        @JvmName("assignLifecycle") set(value) {
            synchronized(lifecycleLock) {
            Logger.debug("set lifeCycle: $value")
            if (field == CollectionLifecycle.DISPOSED) {
                Logger.debug("already disposed when trying to set $value")
                return@synchronized
            }
            field = value
            }
        }

    /**
     * Guards both reads and writes of lifecycle, so the disposed check and the assignment in the
     * setter happen as one step.
     */
    internal val lifecycleLock = Any()

    /**
     * Built with a reference to this collection, added to the dispatcher in registerHandlers and
     * removed in unregister.
     */
    private val commandHandler = ChannelCommandHandler(this)

    init {
        Logger.debug("Creating collection(${this::class.java.simpleName}) for user: $userId. InstanceId: $instanceId")
    }

    /**
     * True only for INITIALIZED; CREATED, INITIALIZED_CACHE and DISPOSED all give false.
     */
    fun isInitialized(): Boolean {
        Logger.debug("BaseCollection lifecycle: ${lifecycle}")
        return lifecycle == CollectionLifecycle.INITIALIZED
    }

    /** The same, in the property form that the message collections read. */
    val isInitialized: Boolean
        @JvmName("getIsInitialized") get() = isInitialized()

    /**
     * Goes through the property setter, so the lock and the disposed guard apply here too.
     */
    fun setLifecycle(value: CollectionLifecycle) {
        lifecycle = value
    }

    fun isDisposed(): Boolean {
        return lifecycle == CollectionLifecycle.DISPOSED
    }

    val isDisposed: Boolean
        @JvmName("getIsDisposed") get() = isDisposed()

    /**
     * Returns normally when INITIALIZED. CREATED and INITIALIZED_CACHE throw with code 800100,
     * DISPOSED throws with code 800600, and any other lifecycle value falls through without
     * throwing.
     */
    @Throws(ApiError::class)
    fun checkInitialized() {
        if (!isInitialized()) {
            when (lifecycle) {
                CollectionLifecycle.CREATED -> throw ApiError("Collection has not been initialized.", 800100)
                CollectionLifecycle.INITIALIZED_CACHE -> throw ApiError("Collection has not been initialized.", 800100)
                CollectionLifecycle.DISPOSED -> throw ApiError("Collection has been disposed.", 800600)
                else -> { }
            }
        }
    }

    /**
     * Marks the collection DISPOSED first so lifecycle writes racing with teardown are ignored,
     * then detaches every listener and drops this collection from the manager's session list while
     * holding that list's lock. Only message collections also get a RemoveUserCacheTask, handed to
     * submitIfEnabled with the user worker executor.
     */
    open fun dispose(waitUntilDeleted: Boolean) {
        lifecycle = CollectionLifecycle.DISPOSED
        unregister()
        val manager = collectionManager
        Logger.debug("removeCollection. collections: $instanceId")
        synchronized(manager.sessions) {
            manager.sessions.remove(this)
            Logger.debug("removeUserCache. collections: $instanceId")
            // A RemoveUserCacheTask is built only for message collections. Other
            // collections are just removed from the list.
            if (this is BaseMessageCollection<*>) {
                ExecutorHelpers.submitIfEnabled(manager.userWorkerExecutor, RemoveUserCacheTask(manager, this))
            }
        }
    }

    /**
     * Receives channel events from the ChannelManager and forwards each one as onChannelEvent or a
     * more specific hook, with its own ChatEventType and detail. Most callbacks return early for
     * OpenChannel, so those open-channel events never reach subclasses.
     */
    private val channelEventHandler = object : DelegatingGroupChannelListener(null) {
        override fun onChannelHidden(groupChannel: GroupChannel) {
            this@BaseCollection.onChannelEvent(
                groupChannel!!,
                ChatEventType.EVENT_CHANNEL_HIDDEN,
                ChannelEventDetail.PauseDetail
            )
        }

        override fun onUserJoined(groupChannel: GroupChannel, user: Member) {
            this@BaseCollection.onChannelEvent(
                groupChannel!!,
                ChatEventType.EVENT_USER_JOINED,
                ChannelEventDetail.OnUserJoined(user)
            )
        }

        // Leaving, declining an invitation and being banned all go through onLeaveChannel, which
        // sends the event to onSelfLeftChannel when the user is the signed-in user and to
        // onChannelEvent otherwise.
        override fun onUserLeft(channel: GroupChannel, user: User) {
            onLeaveChannel(
                this@BaseCollection,
                ChatEventType.EVENT_USER_LEFT,
                ChannelEventDetail.OnUserLeft(user),
                channel!!,
                user!!
            )
        }

        // Passes the whole list in one call so a subclass can handle many channels in a single
        // update.
        override fun onMemberCountChanged(channels: List<GroupChannel>) {
            this@BaseCollection.onChannelMembersChanged(
                source = ChatEventType.EVENT_CHANNEL_MEMBER_COUNT_CHANGED,
                detail = ChannelEventDetail.SyncDetail,
                channels = channels
            )
        }

        override fun onPinnedMessageUpdated(channel: BaseChannel) {
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_PINNED_MESSAGE_UPDATED,
                ChannelEventDetail.RefreshDetail
            )
        }

        override fun onDeliveryStatusUpdated(channel: GroupChannel) {
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_DELIVERY_STATUS_UPDATED,
                ChannelEventDetail.RebuildDetail
            )
        }

        // Fires two hooks in order: first the per-user marked-read event with the reader's ID as a
        // one-item list, then a general read status update.
        override fun onReadReceiptUpdated(channel: GroupChannel, readStatus: ReadStatus) {
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_USER_MARKED_READ,
                ChannelEventDetail.OnUserMarkedRead(listOf(readStatus.reader.authUser.userId))
            )
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_READ_STATUS_UPDATED,
                ChannelEventDetail.VerifyDetail
            )
        }

        // Mirrors onReadReceiptUpdated: the unread event comes first, followed by the same read
        // status update.
        override fun onUnreadMemberStatusUpdated(channel: GroupChannel, readStatus: ReadStatus) {
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_USER_MARKED_UNREAD,
                ChannelEventDetail.OnUserMarkedUnread(listOf(readStatus.reader.authUser.userId))
            )
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_READ_STATUS_UPDATED,
                ChannelEventDetail.VerifyDetail
            )
        }

        override fun onTypingStatusUpdated(groupChannel: GroupChannel) {
            this@BaseCollection.onChannelEvent(
                groupChannel!!,
                ChatEventType.EVENT_TYPING_STATUS_UPDATED,
                ChannelEventDetail.CompactDetail
            )
        }

        override fun onUserReceivedInvitation(
            groupChannel: GroupChannel,
            inviter: User?,
            invitees: List<User>
        ) {
            this@BaseCollection.onChannelEvent(
                groupChannel!!,
                ChatEventType.EVENT_USER_RECEIVED_INVITATION,
                ChannelEventDetail.OnUserReceivedInvitation(inviter, invitees)
            )
        }

        override fun onUserDeclinedInvitation(
            channel: GroupChannel,
            inviter: User?,
            invitee: User
        ) {
            onLeaveChannel(
                this@BaseCollection,
                ChatEventType.EVENT_USER_DECLINED_INVITATION,
                ChannelEventDetail.OnUserDeclinedInvitation(inviter, invitee),
                channel!!,
                invitee!!
            )
        }

        // When the muted user is the signed-in user, onMuteChanged receives the restriction info
        // before the channel event is dispatched.
        override fun onUserMuted(channel: BaseChannel, restrictedUser: RestrictedUser) {
            if (channel is OpenChannel) {
                return
            }
            if (restrictedUser!!.authUser.userId == client.currentUser?.authUser?.userId) {
                onMuteChanged(restrictedUser.restrictionInfo)
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_USER_MUTED,
                ChannelEventDetail.OnUserMuted(restrictedUser)
            )
        }

        // Unmuting the signed-in user calls onMuteChanged with null in place of restriction info,
        // before the channel event.
        override fun onUserUnmuted(channel: BaseChannel, user: User) {
            if (channel is OpenChannel) {
                return
            }
            if (user!!.authUser.userId == client.currentUser?.authUser?.userId) {
                onMuteChanged(null)
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_USER_UNMUTED,
                ChannelEventDetail.OnUserUnmuted(user)
            )
        }

        override fun onUserBanned(channel: BaseChannel, restrictedUser: RestrictedUser) {
            if (channel is OpenChannel) {
                return
            }
            onLeaveChannel(
                this@BaseCollection,
                ChatEventType.EVENT_USER_BANNED,
                ChannelEventDetail.OnUserBanned(restrictedUser),
                channel!!,
                restrictedUser!!
            )
        }

        override fun onUserUnbanned(channel: BaseChannel, user: User) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_USER_UNBANNED,
                ChannelEventDetail.OnUserUnbanned(user)
            )
        }

        override fun onMentionReceived(channel: BaseChannel, message: BaseMessage) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_MENTION,
                ChannelEventDetail.OnMentionReceived(message)
            )
        }

        // Only a URL and a type arrive here, so open channels are filtered by type instead of by
        // an instance check.
        override fun onChannelDeleted(channelUrl: String, channelType: ChannelType) {
            if (channelType != ChannelType.OPEN) {
                this@BaseCollection.onChannelDeleted(
                    ChatEventType.EVENT_CHANNEL_DELETED,
                    ChannelEventDetail.ResumeDetail,
                    channelUrl,
                    channelType
                )
            }
        }

        override fun onChannelFrozen(channel: BaseChannel) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_FROZEN,
                ChannelEventDetail.ConnectDetail
            )
        }

        override fun onChannelUnfrozen(channel: BaseChannel) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_UNFROZEN,
                ChannelEventDetail.DisconnectDetail
            )
        }

        override fun onOperatorUpdated(channel: BaseChannel) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_OPERATOR_UPDATED,
                ChannelEventDetail.FlushDetail
            )
        }

        override fun onChannelChanged(channel: BaseChannel) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel,
                ChatEventType.EVENT_CHANNEL_CHANGED,
                ChannelEventDetail.ChannelChangedDetail
            )
        }

        override fun onMetaDataCreated(channel: BaseChannel, metaDataMap: Map<String, String>) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METADATA_CREATED,
                ChannelEventDetail.OnMetaDataCreated(metaDataMap)
            )
        }

        override fun onMetaDataUpdated(channel: BaseChannel, metaDataMap: Map<String, String>) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METADATA_UPDATED,
                ChannelEventDetail.OnMetaDataUpdated(metaDataMap)
            )
        }

        override fun onMetaDataDeleted(channel: BaseChannel, keys: List<String>) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METADATA_DELETED,
                ChannelEventDetail.OnMetaDataDeleted(keys)
            )
        }

        override fun onMetaCountersCreated(
            channel: BaseChannel,
            metaCounterMap: Map<String, Int>
        ) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METACOUNTER_CREATED,
                ChannelEventDetail.OnMetaCountersCreated(metaCounterMap)
            )
        }

        override fun onMetaCountersUpdated(
            channel: BaseChannel,
            metaCounterMap: Map<String, Int>
        ) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METACOUNTER_UPDATED,
                ChannelEventDetail.OnMetaCountersUpdated(metaCounterMap)
            )
        }

        override fun onMetaCountersDeleted(channel: BaseChannel, keys: List<String>) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onChannelEvent(
                channel!!,
                ChatEventType.EVENT_CHANNEL_METACOUNTER_DELETED,
                ChannelEventDetail.OnMetaCountersDeleted(keys)
            )
        }

        // When toGroupChannelMessage returns null, the message is dropped without calling the
        // hook.
        override fun onMessageReceived(channel: BaseChannel, message: BaseMessage) {
            if (channel is OpenChannel) {
                return
            }
            BaseMessage.toGroupChannelMessage(message)?.let {
                this@BaseCollection.onMessageReceived(ChatEventType.EVENT_MESSAGE_RECEIVED, channel, it)
            }
        }

        // A single update is wrapped as a one-item list for onMessagesUpdated.
        override fun onMessageUpdated(channel: BaseChannel, message: BaseMessage) {
            if (channel is OpenChannel) {
                return
            }
            BaseMessage.toGroupChannelMessage(message)?.let {
                this@BaseCollection.onMessagesUpdated(listOf(it), channel, ChatEventType.EVENT_MESSAGE_UPDATED)
            }
        }

        // Deletions carry only the message ID to the hook.
        override fun onMessageDeleted(channel: BaseChannel, messageId: Long) {
            if (channel is OpenChannel) {
                return
            }
            this@BaseCollection.onMessageDeleted(ChatEventType.EVENT_MESSAGE_DELETED, channel, messageId)
        }
    }

    /**
     * A second listener registered under feedChannelHandlerId. It forwards only read status
     * changes, as VerifyDetail, and does so for every channel type.
     */
    private val feedChannelHandler = object : DelegatingChannelListener(null) {
        override fun onReadStatusUpdated(channel: BaseChannel) {
            this@BaseCollection.onChannelEvent(channel, ChatEventType.EVENT_READ_STATUS_UPDATED, ChannelEventDetail.VerifyDetail)
        }

        override fun onMessageSent(channel: BaseChannel, message: BaseMessage) {
            // Incoming messages are ignored by this handler.
        }
    }

    /**
     * Overrides must call super, because this attaches the command handler and both channel
     * listeners; without it the collection receives no events.
     */
    @CallSuper
    open fun registerHandlers() {
        this.dispatcherHolder {
            it.addListener(this.commandHandler)
        }
        collectionManager.addInternalChannelHandler(collectionChannelHandlerId, channelEventHandler)
        collectionManager.addInternalChannelHandler(feedChannelHandlerId, feedChannelHandler)
    }

    /**
     * Removes everything registerHandlers added, using the same handler IDs; dispose calls this
     * after marking the collection disposed.
     */
    open fun unregister() {
        Logger.debug("unregister")

        dispatcherHolder {
            it.removeListener(commandHandler)
        }

        collectionManager.removeChannelHandler(collectionChannelHandlerId, true)
        collectionManager.removeChannelHandler(feedChannelHandlerId, true)
    }

    /**
     * Maps commands to hooks. AuthenticatedCommand triggers load, LogoutCommand calls
     * onForegroundChanged(true), and StopCommand or StartConnectCommand call
     * onForegroundChanged(false). LoginInfo or ReconnectingCommand call onVisibilityChanged, with
     * true only for ReconnectingCommand. Any other command does nothing here.
     */
    @CallSuper
    open fun handleCommand(command: Command) {
        if (command is AuthenticatedCommand) {
            load()
        } else if (command is LogoutCommand) {
            onForegroundChanged(true)
        } else if (command is StopCommand || command is StartConnectCommand) {
            onForegroundChanged(false)
        } else if (command is LoginInfo || command is ReconnectingCommand) {
            val isReconnect = command is ReconnectingCommand
            onVisibilityChanged(isReconnect)
        }
    }

    abstract fun load()

    /**
     * The default hooks below do nothing, so a subclass only sees the events it overrides.
     */
    protected open fun onChannelEvent(
        channel: BaseChannel,
        source: ChatEventType,
        detail: ChannelEventDetail
    ) {
        // no-op
    }

    protected open fun onChannelMembersChanged(
        source: ChatEventType,
        detail: ChannelEventDetail,
        channels: List<BaseChannel>
    ) {
        // no-op
    }

    protected open fun onChannelDeleted(
        source: ChatEventType,
        detail: ChannelEventDetail,
        channelUrl: String,
        channelType: ChannelType
    ) {
        // no-op
    }

    protected open fun onMessageReceived(source: ChatEventType, channel: BaseChannel, message: BaseMessage) {
        // no-op
    }

    open fun onMessagesUpdated(messages: List<BaseMessage>, channel: BaseChannel, source: ChatEventType) {
        // no-op
    }

    protected open fun onMessageDeleted(source: ChatEventType, channel: BaseChannel, messageId: Long) {
        // no-op
    }

    /**
     * Reached only through onLeaveChannel, when the user who left, declined or was banned is the
     * signed-in user.
     */
    protected open fun onSelfLeftChannel(channel: BaseChannel, source: ChatEventType, detail: ChannelEventDetail) {
        // no-op
    }

    /**
     * Called from handleCommand as commands arrive; every concrete subclass must define both this
     * and onVisibilityChanged.
     */
    abstract fun onForegroundChanged(foreground: Boolean)

    abstract fun onVisibilityChanged(visible: Boolean)

    /**
     * Receives restriction info when the signed-in user is muted and null when unmuted; for open
     * channels it is not called.
     */
    open fun onMuteChanged(restrictionInfo: RestrictionInfo?) {
        // no-op
    }

    companion object {
        /**
         * Compares user IDs against ChatManager.currentUser, and with no signed-in user the event
         * goes to onChannelEvent. Example: banning user A while A is signed in calls
         * onSelfLeftChannel, while banning user B calls onChannelEvent with EVENT_USER_BANNED.
         */
        private fun onLeaveChannel(
            collection: BaseCollection,
            source: ChatEventType,
            detail: ChannelEventDetail,
            channel: BaseChannel,
            user: User
        ) {
            Logger.debug("onLeaveChannel() source: $source, detail: $detail, channel: ${channel.url}, user: ${user.authUser.userId}")
            val currentUser = ChatManager.currentUser
            if (currentUser != null && currentUser.authUser.userId == user.authUser.userId) {
                collection.onSelfLeftChannel(channel, source, detail)
            } else {
                collection.onChannelEvent(channel, source, detail)
            }
        }
    }
}

package app.channel

import app.cache.runOnAppThread
import app.callbacks.LatestMessageInfo
import app.chat.ChatManager
import app.channel.listener.CompletionCallbackHandler
import app.channel.request.LeaveGroupChannelRequest
import app.response.ResponseCallbackRouter
import app.connect.CacheSessionState
import app.json.JsonHelper
import app.json.asJsonObjectOrNull
import app.message2.BaseMessage
import app.message2.MessageMapper
import app.message3.MessageChunk
import app.message3.MessageDispatcher
import chat.sync2.ChannelManager
import channel.query.ChannelListOrder
import app.chat.SortOrder
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import exception.ApiError
import exception.ChannelEventException
import logging.Logger
import member.Member
import member.MemberState
import member.User
import push.preference.PushTriggerOptionRequest
import java.util.concurrent.ConcurrentHashMap

/** Whether a group channel is hidden from the channel list, and whether a new message shows it again. */
enum class HiddenState(val value: String) {
    UNHIDDEN("unhidden"),
    HIDDEN_ALLOW_AUTO_UNHIDE("hidden_allow_auto_unhide"),
    HIDDEN_PREVENT_AUTO_UNHIDE("hidden_prevent_auto_unhide");

    companion object {
        fun fromValue(value: String?): HiddenState =
            entries.find { it.value.equals(value, ignoreCase = true) } ?: UNHIDDEN
    }
}

/**
 * A channel of invited members (1-to-1 or group chat), with its members, unread counts, read and
 * delivery receipts and last message. It is filled from the JSON of the channel API and of the
 * local cache, and updated by socket events.
 */
class GroupChannel(
    json: JsonObject,
    channelManager: ChannelManager,
    sdkContext: CacheSessionState,
    messageManager: MessageDispatcher
) : BaseChannel(json, channelManager, sdkContext, messageManager) {

    enum class PushTriggerOption(val value: String) {
        DEFAULT("default"),
        ALL("all"),
        MENTION_ONLY("mention_only"),
        OFF("off");

        companion object {
            fun fromValue(value: String?): PushTriggerOption =
                entries.find { it.value.equals(value, ignoreCase = true) } ?: DEFAULT
        }
    }

    /** Members by user id. */
    val memberMap: MutableMap<String, Member> = ConcurrentHashMap()
    private val readReceipts: MutableMap<String, Long> = ConcurrentHashMap()
    private val deliveryReceipts: MutableMap<String, Long> = ConcurrentHashMap()
    private val typingUsers: MutableMap<String, Pair<User, Long>> = ConcurrentHashMap()

    var isSuper: Boolean = false
    var isBroadcast: Boolean = false
    var isExclusive: Boolean = false
    var isPublic: Boolean = false
    var isDiscoverable: Boolean = false
    var isDistinct: Boolean = false
    var customType: String = ""
    var memberCount: Int = 0
    var joinedMemberCount: Int = 0
    var memberState: MemberState = MemberState.NONE
    var role: ChannelRole = ChannelRole.NONE
    var hiddenState: HiddenState = HiddenState.UNHIDDEN
    var isPushEnabled: Boolean = true
    var pushTriggerOption: PushTriggerOption = PushTriggerOption.DEFAULT
    var pushNotificationMode: PushNotificationMode = PushNotificationMode.ALL
    /** Whether the current user is muted in this channel. */
    var isMuted: Boolean = false
    var invitedAt: Long = 0L
    var lastReadAt: Long = 0L
    var lastSyncAt: Long = 0L
    var maxTimestamp: Long = Long.MAX_VALUE
    var messageOffset: MessageOffset = MessageOffset()
    var unreadCount: Int = 0
        private set
    var unreadMentionCount: Int = 0
    var lastMessage: BaseMessage? = null
    /** Set when the channel list shows only some message types as last message. */
    var isLastMessageFiltered: Boolean = false
    var lastMessageCustomTypes: Collection<String>? = null
    var isFlagged: Boolean = false
    internal var messageChunk: MessageChunk? = null

    init {
        updateFromJson(json, false)
    }

    val myRole: ChannelRole get() = role
    val groupChannelUrl: String get() = url
    override val channelUrl: String get() = url
    val messageCollectionAccessedAt: Long get() = messageCollectionLastAccessedAt
    val offsetKey: String get() = url
    /** A restricted channel (super or broadcast) keeps no message cache of its own. */
    val isRestricted: Boolean get() = isSuper || isBroadcast
    val skipsMessageSync: Boolean get() = isSuper || memberState != MemberState.JOINED
    val skipsSyncedRange: Boolean get() = messageChunk == null
    internal val syncedRange: MessageChunk? get() = messageChunk
    val latestMessageInfo: LatestMessageInfo?
        get() = lastMessage?.let { LatestMessageInfo(it.messageId, it.createdAt) }
    val orderValue: BaseMessage? get() = lastMessage

    fun lastMessage(): BaseMessage? = lastMessage

    internal fun orderKey(): MessageChunk? = messageChunk

    fun selectionKey(): String = url

    fun <T> select(selector: (GroupChannel) -> T): T = selector(this)

    /** The time of the last change that orders the channel: its last message, else its creation. */
    fun lastUpdatedAt(): Long = lastMessage?.createdAt ?: createdAt

    @Synchronized
    override fun updateFromJson(obj: JsonObject, isUpdatedByEvent: Boolean) {
        super.updateFromJson(obj, isUpdatedByEvent)
        isSuper = JsonHelper.getBooleanOrDefault(obj, "is_super", isSuper)
        isBroadcast = JsonHelper.getBooleanOrDefault(obj, "is_broadcast", isBroadcast)
        isExclusive = JsonHelper.getBooleanOrDefault(obj, "is_exclusive", isExclusive)
        isPublic = JsonHelper.getBooleanOrDefault(obj, "is_public", isPublic)
        isDiscoverable = JsonHelper.getBooleanOrDefault(obj, "is_discoverable", isPublic)
        isDistinct = JsonHelper.getBooleanOrDefault(obj, "is_distinct", isDistinct)
        customType = JsonHelper.getStringOrDefault(obj, "custom_type", customType)
        JsonHelper.getIntOrNull(obj, "unread_message_count")?.let { unreadCount = it }
        JsonHelper.getIntOrNull(obj, "unread_mention_count")?.let { unreadMentionCount = it }
        JsonHelper.getLongOrNull(obj, "invited_at")?.let { invitedAt = it }
        JsonHelper.getStringOrNull(obj, "member_state")?.let { memberState = MemberState.fromValue(it, MemberState.NONE) }
        JsonHelper.getStringOrNull(obj, "my_role")?.let { role = ChannelRole.fromValue(it) }
        JsonHelper.getStringOrNull(obj, "hidden_state")?.let { hiddenState = HiddenState.fromValue(it) }
        JsonHelper.getStringOrNull(obj, "push_trigger_option")?.let {
            pushTriggerOption = PushTriggerOption.fromValue(it)
            isPushEnabled = pushTriggerOption != PushTriggerOption.OFF
        }
        JsonHelper.getBooleanOrNull(obj, "is_push_enabled")?.let { isPushEnabled = it }
        JsonHelper.getStringOrNull(obj, "count_preference")?.let { pref ->
            pushNotificationMode = PushNotificationMode.entries.find { it.value == pref } ?: PushNotificationMode.ALL
        }
        JsonHelper.getStringOrNull(obj, "is_muted")?.let { isMuted = it == "true" || it == "muted" }
        JsonHelper.getLongOrNull(obj, "user_last_read")?.let { lastReadAt = it }
        JsonHelper.getLongOrNull(obj, "ts_message_offset")?.let {
            messageOffset = messageOffset.copy(messageOffsetTimestamp = it)
        }
        JsonHelper.getLongOrNull(obj, "max_timestamp")?.let { maxTimestamp = it }
        JsonHelper.getJsonArrayOrNull(obj, "members")?.let { members ->
            val parsed = members.mapNotNull { it.asJsonObjectOrNull() }.map { Member(sdkContext, it) }
            memberMap.clear()
            parsed.forEach { memberMap[it.authUser.userId] = it }
            memberCount = memberMap.size
            joinedMemberCount = memberMap.values.count { it.state == MemberState.JOINED }
        }
        JsonHelper.getIntOrNull(obj, "member_count")?.let { memberCount = it }
        JsonHelper.getIntOrNull(obj, "joined_member_count")?.let { joinedMemberCount = it }
        JsonHelper.getJsonObjectOrNull(obj, "read_receipt")?.let { receipts ->
            receipts.entrySet().forEach { (userId, ts) -> readReceipts[userId] = ts.asLong }
        }
        JsonHelper.getJsonObjectOrNull(obj, "delivery_receipt")?.let { receipts ->
            receipts.entrySet().forEach { (userId, ts) -> deliveryReceipts[userId] = ts.asLong }
        }
        JsonHelper.getJsonObjectOrNull(obj, "last_message")?.let { messageJson ->
            MessageMapper.create(sdkContext, channelManager, messageJson, url, ChannelType.GROUP)?.let {
                lastMessage = it
            }
        }
        if (obj.has("synced_range_oldest") && obj.has("synced_range_latest")) {
            messageChunk = MessageChunk(
                JsonHelper.getLongOrDefault(obj, "synced_range_oldest", 0L),
                JsonHelper.getLongOrDefault(obj, "synced_range_latest", 0L),
                JsonHelper.getBooleanOrDefault(obj, "synced_range_prev_done", false)
            )
        }
    }

    override fun fillJson(json: JsonObject): JsonObject {
        super.fillJson(json)
        json.addProperty("channel_type", ChannelType.GROUP.value)
        json.addProperty("is_super", isSuper)
        json.addProperty("is_broadcast", isBroadcast)
        json.addProperty("is_exclusive", isExclusive)
        json.addProperty("is_public", isPublic)
        json.addProperty("is_discoverable", isDiscoverable)
        json.addProperty("is_distinct", isDistinct)
        json.addProperty("custom_type", customType)
        json.addProperty("unread_message_count", unreadCount)
        json.addProperty("unread_mention_count", unreadMentionCount)
        json.addProperty("invited_at", invitedAt)
        json.addProperty("member_state", memberState.value)
        json.addProperty("my_role", role.value)
        json.addProperty("hidden_state", hiddenState.value)
        json.addProperty("push_trigger_option", pushTriggerOption.value)
        json.addProperty("is_push_enabled", isPushEnabled)
        json.addProperty("count_preference", pushNotificationMode.value)
        json.addProperty("is_muted", isMuted.toString())
        json.addProperty("user_last_read", lastReadAt)
        json.addProperty("ts_message_offset", messageOffset.messageOffsetTimestamp)
        json.addProperty("max_timestamp", maxTimestamp)
        json.addProperty("member_count", memberCount)
        json.addProperty("joined_member_count", joinedMemberCount)
        json.add("members", JsonArray().also { array -> memberMap.values.forEach { array.add(it.toJson()) } })
        json.add("read_receipt", JsonObject().also { obj -> readReceipts.forEach { (k, v) -> obj.addProperty(k, v) } })
        json.add("delivery_receipt", JsonObject().also { obj -> deliveryReceipts.forEach { (k, v) -> obj.addProperty(k, v) } })
        lastMessage?.let { json.add("last_message", it.toJson()) }
        messageChunk?.let {
            json.addProperty("synced_range_oldest", it.startTs)
            json.addProperty("synced_range_latest", it.endTs)
            json.addProperty("synced_range_prev_done", it.prevSyncDone)
        }
        return json
    }

    fun getMember(userId: String?): Member? = userId?.let { memberMap[it] }

    fun findMember(userId: String?): Member? = getMember(userId)

    @Synchronized
    fun addMember(member: Member, ts: Long) {
        memberMap[member.authUser.userId] = member
        memberCount = memberMap.size
        joinedMemberCount = memberMap.values.count { it.state == MemberState.JOINED }
        readReceipts.putIfAbsent(member.authUser.userId, ts)
        deliveryReceipts.putIfAbsent(member.authUser.userId, ts)
    }

    /** Removes the user's member entry and receipts; returns the removed member, if any. */
    @Synchronized
    fun removeMember(user: User): Member? {
        val removed = memberMap.remove(user.authUser.userId) ?: return null
        readReceipts.remove(user.authUser.userId)
        deliveryReceipts.remove(user.authUser.userId)
        memberCount = memberMap.size
        joinedMemberCount = memberMap.values.count { it.state == MemberState.JOINED }
        return removed
    }

    private var memberCountUpdatedAt = 0L

    /**
     * Applies the member counts ("member_count", "joined_member_count") of an event payload, only
     * when ts is newer than the last counts applied; returns whether they were applied.
     */
    @Synchronized
    fun updateFromJson(obj: JsonObject, ts: Long): Boolean {
        if (ts <= memberCountUpdatedAt) {
            return false
        }
        memberCountUpdatedAt = ts
        JsonHelper.getIntOrNull(obj, "member_count")?.let { memberCount = it }
        JsonHelper.getIntOrNull(obj, "joined_member_count")?.let { joinedMemberCount = it }
        return true
    }

    /** Starts or ends the typing state of the user; returns whether it changed. */
    fun setTyping(user: User, isTyping: Boolean): Boolean {
        val userId = user.authUser.userId
        return if (isTyping) {
            typingUsers.put(userId, user to System.currentTimeMillis()) == null
        } else {
            typingUsers.remove(userId) != null
        }
    }

    fun getTypingUsers(): List<User> = typingUsers.values.map { it.first }

    /** Ends the typing state of users who started typing more than timeoutMillis before now; returns whether any ended. */
    fun expireTypingUsers(now: Long, timeoutMillis: Long): Boolean =
        typingUsers.entries.removeIf { now - it.value.second > timeoutMillis }

    /** Records the mute state of a member, and of the current user when it is that member. */
    fun setMuted(user: User, isMuted: Boolean) {
        memberMap[user.authUser.userId]?.isMuted = isMuted
        if (user.authUser.userId == sdkContext.getCurrentUser()?.authUser?.userId) {
            this.isMuted = isMuted
        }
    }

    fun setMemberMuted(user: User, isMuted: Boolean) = setMuted(user, isMuted)

    fun updateMyMuteState(me: User, isMuted: Boolean) = setMuted(me, isMuted)

    fun setMyMemberState(state: MemberState) {
        memberState = state
    }

    fun setUnreadMessageCount(count: Int) {
        unreadCount = count
    }

    /**
     * Records that the user has read up to the timestamp; the current user's read also clears the
     * unread counts. Returns whether anything changed (an older read changes nothing).
     */
    @Synchronized
    fun applyReadStatus(timestamp: Long, clearUnread: Boolean, userId: String): Boolean {
        val previous = readReceipts[userId]
        if (previous != null && previous >= timestamp) return false
        readReceipts[userId] = timestamp
        if (userId == sdkContext.getCurrentUser()?.authUser?.userId) {
            lastReadAt = maxOf(lastReadAt, timestamp)
            if (clearUnread) {
                unreadCount = 0
                unreadMentionCount = 0
            }
        }
        return true
    }

    fun getReadReceipt(userId: String): Long = readReceipts[userId] ?: 0L

    /** Records that messages up to the timestamp were delivered to the user; older ones are ignored. */
    fun updateDeliveryReceipt(timestamp: Long, userId: String) {
        val previous = deliveryReceipts[userId]
        if (previous == null || previous < timestamp) {
            deliveryReceipts[userId] = timestamp
        }
    }

    fun getDeliveryReceipt(userId: String): Long = deliveryReceipts[userId] ?: 0L

    fun applyUpdate(obj: JsonObject) = updateFromJson(obj, true)

    fun matchesLastMessageFilter(message: BaseMessage): Boolean =
        lastMessageCustomTypes?.contains(message.customType) ?: true

    /** Replaces the last message when the given one is newer; returns whether it did. */
    @Synchronized
    fun setLastMessageIfNewer(message: BaseMessage): Boolean {
        val current = lastMessage
        if (current != null && current.createdAt > message.createdAt) return false
        if (current != null && current.createdAt == message.createdAt && current.updatedAt > message.updatedAt) return false
        lastMessage = message
        return true
    }

    /** A message of a super channel belongs to it when it came after the message offset. */
    fun isMessageInChannel(message: BaseMessage): Boolean =
        message.channelUrl == url && message.createdAt > messageOffset.maxTimestamp()

    fun canSendMessage(message: BaseMessage): Boolean =
        memberState == MemberState.JOINED && (!isMuted || role == ChannelRole.OPERATOR) && message.channelUrl == url

    /** Whether the messages of this channel are kept in the local cache. */
    override fun canSendMessages(): Boolean = !isRestricted && !isEphemeral

    /** Merges the chunk into the synced range; returns whether the range changed. */
    @Synchronized
    internal fun mergeChunk(chunk: MessageChunk): Boolean {
        val current = messageChunk
        if (current == null) {
            messageChunk = chunk
            return true
        }
        return current.merge(chunk)
    }

    internal fun mergeMessageChunk(chunk: MessageChunk): Boolean = mergeChunk(chunk)

    /** Whether the chunk touches or overlaps the synced range. */
    internal fun connectedToExistedChunk(chunk: MessageChunk): Boolean =
        messageChunk?.let { it.intersects(chunk) } ?: false

    /** Takes the newer offset; returns whether it changed. */
    @Synchronized
    fun updateMessageOffset(offset: MessageOffset, force: Boolean): Boolean {
        if (!force && offset.maxTimestamp() <= messageOffset.maxTimestamp()) return false
        messageOffset = offset
        return true
    }

    @JvmName("assignLatestPinnedMessage")
    fun setLatestPinnedMessage(message: BaseMessage?) {
        latestPinnedMessage = message
    }

    fun leave(handler: CompletionCallbackHandler?) {
        val request = LeaveGroupChannelRequest(this.url, this.sdkContext.getCurrentUserId() ?: "")
        this.sdkContext.core.requestQueue().sendWithCallback(request, ResponseCallbackRouter(7, handler))
    }

    fun setPushTriggerOption(option: PushTriggerOption, handler: CompletionCallbackHandler?) {
        val request = PushTriggerOptionRequest(this.url, option, this.sdkContext.getCurrentUserId())
        this.sdkContext.core.requestQueue().sendWithCallback(request, ResponseCallbackRouter(7, handler))
        this.pushTriggerOption = option
        this.isPushEnabled = option != PushTriggerOption.OFF
    }

    companion object {
        /**
         * Orders two channels by the list order (creation time, last message time, name), in the
         * given direction; equal channels are ordered by url.
         */
        @JvmStatic
        fun compareChannels(first: GroupChannel, second: GroupChannel, order: ChannelListOrder, sortOrder: SortOrder): Int {
            val result = when (order) {
                ChannelListOrder.CHRONOLOGICAL -> first.createdAt.compareTo(second.createdAt)
                ChannelListOrder.LATEST_LAST_MESSAGE -> first.lastUpdatedAt().compareTo(second.lastUpdatedAt())
                ChannelListOrder.CHANNEL_NAME_ALPHABETICAL -> first.name.compareTo(second.name)
                ChannelListOrder.METADATA_VALUE_ALPHABETICAL -> 0
            }.let { if (sortOrder == SortOrder.DESC) -it else it }
            return if (result != 0) result else first.url.compareTo(second.url)
        }

        /**
         * Loads the group channel of [channelUrl] (from the cache when it is there and not dirty,
         * else from the server) on the channel manager's executor; the channel or the error reaches
         * [handler] on the app thread.
         */
        @JvmStatic
        fun getChannel(channelUrl: String, handler: (GroupChannel?, ApiError?) -> Unit) {
            if (channelUrl.isEmpty()) {
                val error = ChannelEventException("channelUrl shouldn't be empty.")
                Logger.warn(error.message)
                runOnAppThread(handler) { it(null, error) }
                return
            }
            val channelManager = ChatManager.getMainComponent(true).getChannelManager()
            val task = java.util.concurrent.Callable {
                val result: Pair<GroupChannel?, ApiError?> = try {
                    Pair(channelManager.getChannel(ChannelType.GROUP, false, channelUrl, true) as GroupChannel, null)
                } catch (e: ApiError) {
                    Pair(null, e)
                }
                runOnAppThread(handler) { it(result.first, result.second) }
            }
            if (ExecutorHelpers.submitIfEnabled(channelManager.cachedExecutor, task) == null) {
                val error = ApiError("Couldn't handle getChannel() in worker.", 800220)
                runOnAppThread(handler) { it(null, error) }
            }
        }
    }
}

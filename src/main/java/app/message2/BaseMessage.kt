package app.message2

import app.channel.BaseChannel
import app.channel.ChannelType
import app.connect.CacheSessionState
import app.json.getBooleanOrDefault
import app.json.getIntOrDefault
import app.json.getJsonObjectOrNull
import app.json.getLongOrDefault
import app.json.getLongOrNull
import app.error.codes.ErrorCodes
import app.filter.MessagePayloadFilter
import app.json.getStringOrDefault
import app.json.getObjectListOrEmpty
import app.json.getStringOrNull
import app.params.BaseMessageCreateParams
import app.serialization.JsonConverter
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import member.Sender
import poll.Poll
import member.User

/** The state of a message on its way to the server. */
enum class SendStatus(val value: String) {
    NONE("none"),
    PENDING("pending"),
    FAILED("failed"),
    SUCCEEDED("succeeded"),
    CANCELED("canceled"),
    SCHEDULED("scheduled");

    fun isFromServer(): Boolean = this == SUCCEEDED || this == NONE

    companion object {
        fun fromValue(value: String?): SendStatus =
            entries.find { it.value.equals(value, ignoreCase = true) } ?: NONE
    }
}

/** Which replies a message list includes. */
enum class ReplyType(val value: String) {
    NONE("none"),
    ALL("all"),
    ONLY_REPLY_TO_CHANNEL("only_reply_to_channel");

    companion object {
        fun fromValue(value: String?): ReplyType? = entries.find { it.value.equals(value, ignoreCase = true) }
    }
}

/**
 * A message of a channel: a user, file or admin message. It is built from the JSON of the API, of a
 * socket event or of the local cache, or made locally (pending) when the user sends one; it is
 * written back to JSON for the cache.
 */
abstract class BaseMessage {

    @JvmField
    val context: CacheSessionState?
    @JvmField
    val channelManager: ChannelManager?

    open var messageId: Long = 0L
    protected var reqId: String = ""
    open val requestId: String get() = reqId
    private var _channelUrl: String = ""
    var channelType: ChannelType = ChannelType.GROUP
    open var createdAt: Long = 0L
    open var updatedAt: Long = 0L
    open var message: String = ""
    open var data: String = ""
    open var customType: String = ""
    private var _sender: Sender? = null
    open val sender: Sender? get() = _sender
    open var sendingStatus: SendStatus = SendStatus.NONE
    open var errorCode: Int = 0
    open var parentMessageId: Long = 0L
    open var isSilent: Boolean = false
    private var operatorMessage: Boolean = false
    open val isOperatorMessage: Boolean get() = operatorMessage
    open var threadInfo: Poll? = null
    open var isReplyToChannel: Boolean = false
    open var messageSurvivalSeconds: Int = -1
    open var messageStatus: ReadReceiptStatus? = null
    open val messageCreateParams: BaseMessageCreateParams? get() = null
    open var scheduledInfo: ScheduledInfo? = null

    /** The reactions of the message, one per key, in the order they were first added. */
    private val reactionList: MutableList<Reaction> = mutableListOf()
    val reactions: List<Reaction> get() = synchronized(reactionList) { reactionList.toList() }

    /** The replies of this message, when it is the parent of a thread. */
    var threadReplyInfo: ThreadInfo? = null

    /** The parent message of a reply, once it was found in memory or in the local cache. */
    var parentMessage: BaseMessage? = null

    /** Whether the auto-resender holds this pending message. */
    var autoResendRegistered: Boolean = false
    val isAutoResendRegistered: Boolean get() = autoResendRegistered

    /** The id of the message sent just before this one in the channel, when the server gives it. */
    var previousMessageId: Long? = null

    /** The send status, under the name the sender, the cache and the collections use. */
    var sendStatus: SendStatus
        get() = sendingStatus
        @JvmName("assignSendStatus") set(value) { sendingStatus = value }

    /** The read status of a notification message. */
    var notificationStatus: ReadReceiptStatus
        get() = messageStatus ?: ReadReceiptStatus.NONE
        set(value) { messageStatus = value }

    /** The poll of the message (held in threadInfo), under the names the cache and the collections use. */
    var poll: Poll?
        get() = threadInfo
        set(value) { threadInfo = value }
    val pollRef: Poll? get() = threadInfo

    /** The JSON this message was read from, if any; fields this class does not read are kept in it. */
    private val source: JsonObject?

    constructor(context: CacheSessionState, channelManager: ChannelManager, obj: JsonObject) {
        this.context = context
        this.channelManager = channelManager
        this.source = obj
        messageId = obj.getLongOrDefault("msg_id", obj.getLongOrDefault("message_id", 0L))
        reqId = obj.getStringOrDefault("request_id", obj.getStringOrDefault("req_id", ""))
        _channelUrl = obj.getStringOrDefault("channel_url", "")
        channelType = ChannelType.fromValue(obj.getStringOrNull("channel_type")) ?: ChannelType.GROUP
        createdAt = obj.getLongOrDefault("created_at", obj.getLongOrDefault("ts", 0L))
        updatedAt = obj.getLongOrDefault("updated_at", 0L)
        message = obj.getStringOrDefault("message", "")
        data = obj.getStringOrDefault("data", "")
        customType = obj.getStringOrDefault("custom_type", "")
        _sender = obj.getJsonObjectOrNull("user")?.let { Sender(User(context, it).authUser, it) }
        sendingStatus = obj.getStringOrNull("request_state")?.let { SendStatus.fromValue(it) } ?: SendStatus.SUCCEEDED
        errorCode = obj.getIntOrDefault("error_code", 0)
        parentMessageId = obj.getLongOrDefault("parent_message_id", 0L)
        isSilent = obj.getBooleanOrDefault("silent", false)
        operatorMessage = obj.getBooleanOrDefault("is_op_msg", false)
        isReplyToChannel = obj.getBooleanOrDefault("is_reply_to_channel", false)
        messageSurvivalSeconds = obj.getIntOrDefault("message_survival_seconds", -1)
        obj.getAsJsonArray("reactions")?.forEach { if (it.isJsonObject) reactionList.add(Reaction(it.asJsonObject)) }
        threadReplyInfo = obj.getJsonObjectOrNull("thread_info")?.let { ThreadInfo(it) }
        autoResendRegistered = obj.getBooleanOrDefault("auto_resend_registered", false)
        previousMessageId = obj.getLongOrNull("prev_message_id")
    }

    constructor(
        context: CacheSessionState,
        channelManager: ChannelManager,
        channel: BaseChannel,
        requestId: String,
        createdAt: Long,
        sender: Sender?,
        sendStatus: SendStatus,
    ) {
        this.context = context
        this.channelManager = channelManager
        this.source = null
        this.reqId = requestId
        this._channelUrl = channel.url
        this.channelType = channel.getChannelType()
        this.createdAt = createdAt
        this._sender = sender
        this.sendingStatus = sendStatus
    }

    constructor(channelUrl: String, messageId: Long, createdAt: Long) {
        this.context = null
        this.channelManager = null
        this.source = null
        this._channelUrl = channelUrl
        this.messageId = messageId
        this.createdAt = createdAt
    }

    open var channelUrl: String
        get() = _channelUrl
        set(value) { _channelUrl = value }

    /** Values the sender keeps with a pending message; a resend copies them to the new copy. */
    val extras: MutableMap<String, Any?> = java.util.Collections.synchronizedMap(HashMap<String, Any?>())

    /** The send status, under the names the subclasses read it. */
    val messageOrigin: SendStatus get() = sendingStatus
    val sendState: SendStatus get() = sendingStatus

    /** The wire type of the message ("MESG", "FILE", "ADMM"...), from its JSON. */
    val typeName: String get() = source?.getStringOrNull("type") ?: ""

    open fun getMessageType(): String = typeName

    fun isFromServer(): Boolean = sendingStatus.isFromServer()

    /**
     * True when the message mentions the current user: a channel mention, or a users mention whose
     * mentioned_users hold the current user's id.
     */
    fun isMentioned(): Boolean {
        val json = source ?: return false
        return when (json.getStringOrNull("mention_type")) {
            "channel" -> true
            "users" -> {
                val userId = context?.getCurrentUserId() ?: return false
                json.getObjectListOrEmpty("mentioned_users").any { it.getStringOrNull("user_id") == userId }
            }
            else -> false
        }
    }

    fun setSendStatus(status: SendStatus) {
        sendingStatus = status
    }

    open fun toJson(): JsonObject {
        val json = source?.deepCopy() ?: JsonObject()
        json.addProperty("msg_id", messageId)
        json.addProperty("req_id", requestId)
        json.addProperty("channel_url", channelUrl)
        json.addProperty("channel_type", channelType.value)
        json.addProperty("created_at", createdAt)
        json.addProperty("updated_at", updatedAt)
        json.addProperty("message", message)
        json.addProperty("data", data)
        json.addProperty("custom_type", customType)
        sender?.let { json.add("user", it.toJson()) }
        json.addProperty("request_state", sendingStatus.value)
        json.addProperty("error_code", errorCode)
        json.addProperty("parent_message_id", parentMessageId)
        json.addProperty("silent", isSilent)
        json.addProperty("is_op_msg", isOperatorMessage)
        json.addProperty("is_reply_to_channel", isReplyToChannel)
        json.addProperty("message_survival_seconds", messageSurvivalSeconds)
        json.add("reactions", com.google.gson.JsonArray().also { array -> reactions.forEach { array.add(it.toJson()) } })
        threadReplyInfo?.let { json.add("thread_info", it.toJson()) }
        json.addProperty("auto_resend_registered", autoResendRegistered)
        previousMessageId?.let { json.addProperty("prev_message_id", it) }
        return json
    }

    /** The JSON without the given keys (the cache keeps those in their own columns). */
    fun toJson(excludedKeys: Set<String>): JsonObject = toJson().also { json -> excludedKeys.forEach { json.remove(it) } }

    /**
     * Applies a reaction event of this message: a key is added on its first reaction and dropped
     * when its last user removes it. True when the reactions changed.
     */
    fun updateReaction(event: ReactionEvent): Boolean {
        if (event.messageId != messageId) return false
        synchronized(reactionList) {
            val reaction = reactionList.firstOrNull { it.key == event.key }
            if (reaction == null) {
                if (event.operation != ReactionAction.ADD) return false
                reactionList.add(Reaction(event).also { it.merge(event) })
                return true
            }
            val changed = reaction.merge(event)
            if (reaction.isEmpty) reactionList.remove(reaction)
            return changed
        }
    }

    /** Applies a thread info event of this message; true when it was newer than what the message has. */
    fun updateThreadInfo(event: ThreadInfoUpdateEvent): Boolean {
        if (event.messageId != messageId) return false
        val current = threadReplyInfo
        if (current == null) {
            threadReplyInfo = event.threadInfo
            return true
        }
        return current.merge(event.threadInfo)
    }

    /** Takes a poll of this message unless the message already has a newer copy of it; true when taken. */
    fun applyPoll(poll: Poll): Boolean {
        if (poll.messageId != messageId) return false
        val current = threadInfo
        if (current != null && current.id == poll.id && current.updatedAt > poll.updatedAt) return false
        threadInfo = poll
        return true
    }

    /** A failed message can be sent again when it failed on the connection, not on a server refusal. */
    fun isResendable(): Boolean = sendingStatus == SendStatus.FAILED && errorCode in RESENDABLE_ERROR_CODES

    /** A failed message that the auto-resender takes again once connected. */
    fun isAutoResendable(): Boolean = sendingStatus == SendStatus.FAILED && errorCode in ErrorCodes.KNOWN_CODES

    /** Strips the parts that the filter leaves out (reactions, thread info) from this message. */
    fun applyPayloadFilter(filter: MessagePayloadFilter) {
        if (!filter.includeReactions) synchronized(reactionList) { reactionList.clear() }
        if (!filter.includeThreadInfo) threadReplyInfo = null
    }

    fun setPayloadFilter(filter: MessagePayloadFilter) = applyPayloadFilter(filter)

    /** A short description for the logs. */
    fun summary(): String = "[$messageId/$requestId, $sendingStatus, createdAt=$createdAt]"

    fun describe(): String = "${javaClass.simpleName}(messageId=$messageId, requestId='$requestId', channelUrl='$channelUrl', " +
        "sendStatus=$sendingStatus, errorCode=$errorCode, createdAt=$createdAt, updatedAt=$updatedAt)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseMessage) return false
        // A sent message is the same message as its pending copy: same request id, or same id.
        return if (messageId != 0L && other.messageId != 0L) {
            messageId == other.messageId
        } else {
            requestId.isNotEmpty() && requestId == other.requestId
        }
    }

    override fun hashCode(): Int = if (requestId.isNotEmpty()) requestId.hashCode() else messageId.hashCode()

    override fun toString(): String =
        "BaseMessage{messageId=$messageId, requestId='$requestId', channelUrl='$channelUrl', createdAt=$createdAt, " +
            "updatedAt=$updatedAt, message='$message', customType='$customType', sender=$sender, sendingStatus=$sendingStatus}"

    companion object {
        @JvmField
        val serializer: JsonConverter = object : JsonConverter(0) {
            override fun toJson(value: Any): JsonObject = (value as BaseMessage).toJson()

            override fun fromJson(obj: JsonObject): Any? {
                val context = app.chat.ChatManager.getMainInstance(true).context
                val manager = app.chat.ChatManager.getMainInstance(true).getChannelManager()
                return MessageMapper.create(
                    context, manager, obj, obj.getStringOrDefault("channel_url", ""),
                    ChannelType.fromValue(obj.getStringOrNull("channel_type"))
                )
            }
        }

        /** Whether the message was sent by the user (same user id). */
        @JvmStatic
        fun isSentBy(message: BaseMessage?, user: User?): Boolean {
            val senderId = message?.sender?.authUser?.userId ?: return false
            return user != null && senderId == user.authUser.userId
        }

        @JvmStatic
        fun belongsTo(message: BaseMessage?, user: User?): Boolean = isSentBy(message, user)

        /** A copy made through the message's JSON; null when it cannot be read back. */
        @JvmStatic
        fun clone(message: BaseMessage?): BaseMessage? =
            message?.let { serializer.fromJson(it.toJson()) as BaseMessage? }

        @JvmStatic
        fun copyOf(message: BaseMessage?): BaseMessage? = clone(message)

        /** The message when it belongs to a group channel, else null. */
        @JvmStatic
        fun toGroupChannelMessage(message: BaseMessage?): BaseMessage? =
            message?.takeIf { it.channelType == ChannelType.GROUP }

        /**
         * A message read from the bytes of the local cache. The cache keeps the text and the custom
         * type in their own columns, so they are put back from there.
         */
        @JvmStatic
        fun create(message: String?, customType: String?, data: ByteArray?): BaseMessage? {
            val result = serializer.deserialize(data) as BaseMessage? ?: return null
            message?.let { result.message = it }
            customType?.let { result.customType = it }
            return result
        }

        /** The errors of the connection (request failed, ack timeout, interrupted...), after which a resend may succeed. */
        private val RESENDABLE_ERROR_CODES = setOf(800101, 800120, 800180, 800200, 800210, 800220)

        @JvmStatic
        fun restore(message: String?, customType: String?, data: ByteArray?): BaseMessage? = create(message, customType, data)
    }
}

/*
 * Holds the shared state of a chat channel: updateFromJson fills it from server JSON, and fillJson
 * writes it back, which the companion converter and Deserializer use to turn channels into bytes
 * and back through the channel manager. Metadata lives in a versioning cache whose entries carry
 * update times. Pinned-message and operator updates are taken only when their timestamp is newer
 * than the last one accepted. Getters for fields a feed channel lacks throw for it, so toString,
 * describe and fillJson check for FeedChannel before touching them. Message calls check the type,
 * copy their params, wrap the handler and pass everything to the message dispatcher.
 */
package app.channel

import app.cache.EventForwarder
import app.cache.ForwardingListener
import app.cache.ForwardingRemoteListener
import app.cache.VersioningCache
import app.cache.runOnAppThread
import app.callbacks.StorageType
import app.chat.ChatManager
import app.channel.listener.ChannelMessageExtHandler
import app.channel.listener.ChannelMessageHandler
import app.channel.listener.ChannelMessageOffsetHandler
import app.channel.listener.CompletionCallbackHandler
import app.channel.listener.FileUploadHandler
import app.channel.listener.MessageListHandler
import app.connect.CacheSessionState
import app.connect.ChatCacheManager
import exception.ApiError
import app.exception.UnsupportedChannelException
import app.serialization.JsonConverter
import app.json.JsonHelper
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MessageMapper
import app.message2.UserMessage
import app.message3.MessageDispatcher
import app.params.MessageListParams
import app.provider.TypedValueProvider
import app.request.api.MessageSyncSource
import app.response.ResponseCallbackRouter
import app.result.ChannelResult
import app.result.LoopBound
import chat.moderation.MutedUserListRequest
import chat.sync2.ChannelManager
import chat.sync2.MutedInfoResult
import channel.operators.GroupChannelOperatorsRequest
import channel.operators.OpenChannelOperatorsRequest
import com.google.gson.JsonObject
import app.params.FileMessageCreateParams
import app.params.UserMessageCreateParams
import app.params.UserMessageUpdateParams
import logging.Logger
import member.User

/**
 * The three constructor fields are JVM fields. They supply the channel cache, the session with its
 * request queue, and the dispatcher that sends and fetches messages.
 */
abstract class BaseChannel(obj: JsonObject, @JvmField val channelManager: ChannelManager, @JvmField val sdkContext: CacheSessionState, @JvmField val messageManager: MessageDispatcher) {
    var cachedAt: Long? = null
    /**
     * Time of the last pinned-message update that was taken. A call to updatePinnedMessages with a
     * non-null ts that is not strictly greater than this is rejected.
     */
    private var updatedPinnedMessagesAt = 0L
    /**
     * Only the getters guarded by ensureNotFeedChannel throw on a feed channel. The setters have
     * no check, so updateFromJson can still assign these fields on one.
     */
    open var latestPinnedMessage: BaseMessage? = null
        get() {
            ensureNotFeedChannel()
            return field
        }
    var isFrozen: Boolean = false
        get() {
            ensureNotFeedChannel()
            return field
        }
    var isEphemeral: Boolean = false
        get() {
            ensureNotFeedChannel()
            return field
        }
    var isDirty: Boolean = false
    /**
     * Last operators timestamp taken by updateOperators. An equal or older ts is refused.
     */
    var operatorsUpdatedAt: Long = 0
    /**
     * Assigned only when the JSON carries the key, and written back by fillJson only when greater
     * than 0.
     */
    var messageCollectionLastAccessedAt: Long = 0
    open var url: String = ""
    open var name: String = ""
    var coverUrl: String = ""
        get() {
            ensureNotFeedChannel()
            return field
        }
    open var createdAt: Long = 0L
    open var pinnedMessageIds: List<Long> = emptyList()
        /**
         * This getter locks the same instance monitor as updatePinnedMessages, so a read never
         * sees the list while an update is replacing it.
         */
        @Synchronized
        @Throws(UnsupportedChannelException::class)
        get() {
            ensureNotFeedChannel()
            return field
        }
    var data: String = ""
        get() {
            ensureNotFeedChannel()
            return field
        }
    /**
     * Each key maps to a holder that carries its updatedAt. Every compound read or write below
     * holds cached.lock.
     */
    val cachedMetaData: VersioningCache<String, String> = VersioningCache<String, String>()

    /**
     * Any missing scalar key resets its field to the default, so a payload without "name" sets
     * name to "". Metadata is merged only when the payload has both "metadata" and "ts". Pinned
     * state is applied last.
     */
    open fun updateFromJson(obj: JsonObject, isUpdatedByEvent: Boolean) {
        this.url = JsonHelper.getStringOrDefault(obj, "channel_url", "")
        this.name = JsonHelper.getStringOrDefault(obj, "name", "")
        // The server sends seconds and the field keeps milliseconds, so 5 becomes 5000. fillJson
        // divides by 1000 again.
        this.createdAt = JsonHelper.getLongOrDefault(obj, "created_at", 0L) * 1000L
        this.coverUrl = JsonHelper.getStringOrDefault(obj, "cover_url", "")
        this.data = JsonHelper.getStringOrDefault(obj, "data", "")
        this.isFrozen = JsonHelper.getBooleanOrDefault(obj, "freeze", false)
        this.isEphemeral = JsonHelper.getBooleanOrDefault(obj, "is_ephemeral", false)
        if (obj.has("metadata") && obj.has("ts")) {
            val metadata: Map<String, String> = JsonHelper.toStringMap(JsonHelper.getJsonObjectOrDefault(obj, "metadata", JsonObject()))
            val ts: Long = JsonHelper.getLongOrDefault(obj, "ts", 0L)
            val cached: VersioningCache<String, String> = this.cachedMetaData
            // The loop at the end iterates this copy of the parsed metadata.
            val newCache: Map<String, String> = metadata.toMap()
            synchronized(cached.lock) {
                // Entries older than ts are dropped when the new snapshot has them, otherwise handed back to the cache at ts.
                for ((key, holder) in cached.map.entries.toList()) {
                    if ((holder as VersioningCache.DataHolder<String>).updatedAt < ts) {
                        if (metadata.containsKey(key)) {
                            cached.map.remove(key)
                        } else {
                            cached.getOrScheduleRefresh(ts, key)
                        }
                    }
                }
                // Every snapshot entry is then put at ts. For example, key "a" stored at 5 with an
                // incoming ts of 10 is removed above and written again here with the new value at
                // 10.
                for ((key, value) in newCache) {
                    cached.put(ts, key, value)
                }
            }
        }
        // When the key is absent the previous value stays, unlike the scalar fields above.
        val lastAccessedAt = JsonHelper.getLongOrNull(obj, "message_collection_last_accessed_at")
        if (lastAccessedAt != null) {
            this.messageCollectionLastAccessedAt = lastAccessedAt
        }
        // With ts null the timestamp check is skipped, so the pinned state in this JSON is always
        // applied.
        updatePinnedMessages(obj = obj, ts = null)
    }

    /**
     * Mirrors updateFromJson. createdAt goes back to seconds by integer division, so 5999 becomes
     * 5. Metadata and its ts are written only when the cache has entries.
     */
    open fun fillJson(json: JsonObject): JsonObject {
        json.addProperty("channel_url", this.url)
        json.addProperty("name", this.name)
        json.addProperty("created_at", this.createdAt / 1000L)
        val meta: Map<String, String> = this.cachedMetaData.snapshot() as Map<String, String>
        val metaIsEmpty: Boolean = meta.isEmpty()
        if (!metaIsEmpty) {
            json.add("metadata", JsonHelper.toJsonObject(meta))
            val cached: VersioningCache<String, String> = this.cachedMetaData
            // Newest update time among the cached metadata entries, 0 when there is none.
            val lastModified: Long = synchronized(cached.lock) {
                cached.map.entries.maxOfOrNull { (it.value as VersioningCache.DataHolder<String>).updatedAt } ?: 0L
            }
            // Writing the newest entry time as ts means a later updateFromJson of this JSON stores
            // every entry at that time.
            json.addProperty("ts", lastModified)
        }
        val accessedAt: Long = this.messageCollectionLastAccessedAt
        // Zero counts as never set and is left out.
        if (accessedAt > 0) {
            JsonHelper.addAnyProperty(json, "message_collection_last_accessed_at", accessedAt)
        }
        // A feed channel skips these fields, whose getters would throw for it.
        if (this !is FeedChannel) {
            json.addProperty("cover_url", this.coverUrl)
            json.addProperty("data", this.data)
            json.addProperty("freeze", this.isFrozen)
            json.addProperty("is_ephemeral", this.isEphemeral)
            val latestPinnedMessage: BaseMessage? = this.latestPinnedMessage
            JsonHelper.addAnyProperty(json, "latest_pinned_message", latestPinnedMessage?.toJson())
            JsonHelper.addCollectionIfNotEmpty(json, "pinned_message_ids", this.pinnedMessageIds)
        }
        return json
    }

    @Synchronized
    open fun updateOperators(operators: List<User>, ts: Long): Boolean {
        if (ts <= this.operatorsUpdatedAt) {
            return false
        }
        this.operatorsUpdatedAt = ts
        return true
    }

    @Synchronized
    fun updatePinnedMessages(obj: JsonObject, ts: Long?): Boolean {
        val latestPinnedJson: JsonObject? = JsonHelper.getJsonObjectOrNull(obj, "latest_pinned_message")
        val pinnedMessageIds: List<Long> = JsonHelper.getLongListOrEmpty(obj, "pinned_message_ids")
        // The log is written before the timestamp check, so rejected updates are logged too.
        Logger.debug("updatePinnedMessage(). ts: " + ts + ", latest_pinned_message:" + latestPinnedJson + ", pinned_message_ids:" + pinnedMessageIds)
        if (ts != null) {
            if (ts <= this.updatedPinnedMessagesAt) {
                return false
            }
            this.updatedPinnedMessagesAt = ts
        }
        this.latestPinnedMessage = (if (latestPinnedJson != null) {
            // The pinned message is built with this channel's url and type.
            MessageMapper.fromJson(this.sdkContext, this.channelManager, latestPinnedJson, this.url, getChannelType())
        } else {
            null
        })
        this.pinnedMessageIds = pinnedMessageIds
        return true
    }

    @Throws(ApiError::class)
    fun refresh(): MutedInfoResult {
        // The last argument is true only for OpenChannel2.
        val req: MutedUserListRequest = MutedUserListRequest(this.url, this.sdkContext.getCurrentUserId(), this is OpenChannel2)
        val res: ChannelResult<JsonObject> = this.sdkContext.core.requestQueue().sendRequest(req, null).get()
        val info: MutedInfoResult = when (res) {
            is ChannelResult.ChannelSuccess -> MutedInfoResult(res.value)
            is ChannelResult.ChannelError -> throw res.error
        }
        // For a group channel with a current user, the own mute flag is updated from the result
        // and the channel is written to the cache. Other types return the result unchanged.
        if (this is GroupChannel) {
            val me: User? = this.sdkContext.getCurrentUser()
            if (me != null) {
                this.updateMyMuteState(me, info.isMuted)
                this.channelManager.upsertChannelToCache(this)
            }
        }
        return info
    }

    /**
     * Hashes only url, which matches equals, so channel instances with the same url behave as one
     * key in hash sets and maps.
     */
    final override fun hashCode(): Int {
        return TypedValueProvider.hashValues(this.url)
    }

    fun getChannelType(): ChannelType {
        // OpenChannel2 (OpenChannel) is OPEN, FeedChannel is FEED, and everything else GROUP.
        return if (this is OpenChannel2) ChannelType.OPEN else if (this is FeedChannel) ChannelType.FEED else ChannelType.GROUP
    }

    @Throws(UnsupportedChannelException::class)
    fun ensureNotFeedChannel() {
        if (getChannelType() == ChannelType.FEED) {
            throw UnsupportedChannelException("The Feed Channel doesn't support this.")
        }
    }

    /**
     * Feed channels, and any other type, return false here.
     */
    fun supportsMessages(): Boolean {
        return this is GroupChannel || this is OpenChannel
    }

    /** The channel's url, under the name the message sender uses. */
    open val channelUrl: String
        get() = url

    /** Only group and open channels take messages (supportsMessages). */
    open fun canSendMessages(): Boolean = supportsMessages()

    /** A group channel marked as broadcast. */
    fun isBroadcastChannel(): Boolean = this is GroupChannel && this.isBroadcast

    /** No user is logged in on the channel's session. */
    fun isLoggedOut(): Boolean = sdkContext.isLoggedOut()

    /** isCacheSupported, under the name the channel manager uses. */
    fun isMessageCacheSupported(): Boolean = isCacheSupported()

    /** The short description written to the logs (describe()). */
    fun toSummaryString(): String = describe()

    /**
     * Open channels are always cacheable, group channels only when not ephemeral, and anything
     * else never.
     */
    fun isCacheSupported(): Boolean {
        var result: Boolean = false
        if (supportsMessages()) {
            if (this is OpenChannel) {
                result = true
            } else {
                this.ensureNotFeedChannel()
                result = this.isEphemeral.not()
            }
        }
        return result
    }

    fun isFlaggedGroupChannel(): Boolean {
        if (this is GroupChannel && this.isFlagged) {
            // The session options are read before the group channel is reported as flagged.
            this.sdkContext.options
            return true
        }
        return false
    }

    final override fun equals(other: Any?): Boolean {
        // Two channels are equal when their urls match, whatever their type or other fields.
        return other is BaseChannel && this.url == other.url
    }

    /**
     * An empty map changes nothing. Otherwise each entry is put at ts while the cache lock is
     * held, so the batch is not interleaved with updateFromJson.
     */
    fun updateMetaData(metaDataMap: Map<String, String>, ts: Long) {
        if (metaDataMap.isEmpty()) {
            return
        }
        val patch: Map<String, String> = metaDataMap.toMap()
        val cached: VersioningCache<String, String> = this.cachedMetaData
        val conflicted: MutableMap<String, String> = mutableMapOf<String, String>()
        synchronized(cached.lock) {
            for ((key, newValue) in patch) {
                val oldValue: String? = cached.get(key)
                val updatedMeta: Boolean = cached.put(ts, key, newValue)
                if (updatedMeta && (oldValue != null)) {
                    conflicted.put(key, oldValue)
                }
            }
        }
    }

    /**
     * The dispatcher gets a copy of params rather than the caller's object, along with the handler
     * wrapped in DecodeState.
     */
    fun updateUserMessage(messageId: Long, params: UserMessageUpdateParams, handler: FileUploadHandler?) {
        this.ensureNotFeedChannel()
        val filtered: UserMessageUpdateParams = params.copy()
        this.messageManager.updateUserMessage(this, messageId, filtered, DecodeState(handler))
    }

    /**
     * Fetches messages bounded at timestamp through the dispatcher, tagged EXTERNAL_LEGACY. The
     * list handler is adapted before it is passed on.
     */
    fun updateChannel(timestamp: Long, params: MessageListParams, handler: MessageListHandler?) {
        val bound = LoopBound.Bound(timestamp)
        val filtered: MessageListParams = params.copy()
        val src: MessageSyncSource = MessageSyncSource.EXTERNAL_LEGACY
        val mapped: MessageListHandlerAdapter = MessageListHandlerAdapter(handler)
        this.messageManager.fetchChannelMessages(this, bound, filtered, src, mapped)
    }

    /**
     * An empty list sends no request and reports the error to the handler on the app thread
     * through EmptyUserIdsHandler. Otherwise one operators request goes through the request queue
     * with a response router for the handler.
     */
    fun muteUsers(userIds: List<String>, handler: CompletionCallbackHandler?) {
        this.ensureNotFeedChannel()
        if (userIds.isEmpty()) {
            runOnAppThread(handler, EmptyUserIdsHandler)
            return
        }
        val body: OpenChannelOperatorsRequest = OpenChannelOperatorsRequest(this is OpenChannel2, this.url, userIds, this.sdkContext.getCurrentUserId())
        this.sdkContext.core.requestQueue().sendWithCallback(body, ResponseCallbackRouter(7, handler))
    }

    /**
     * The base version always returns NONE.
     */
    open fun getPushPreference(): ChannelRole {
        return ChannelRole.NONE
    }

    @Throws(UnsupportedChannelException::class)
    fun resendFileMessage(fileMessage: FileMessage, handler: ChannelMessageHandler?): FileMessage? {
        this.ensureNotFeedChannel()
        val listener: ChannelMessageHandler = if (handler is ChannelMessageExtHandler) {
            ForwardingListener(handler)
        } else if (handler is ChannelMessageOffsetHandler) {
            ForwardingRemoteListener(handler)
        } else {
            EventForwarder(handler)
        }
        return this.messageManager.copyUserMessage(this, fileMessage, listener)
    }

    /**
     * Uses the same handler wrapping order as resendFileMessage and passes a copy of params to the
     * dispatcher, whose FileMessage, possibly null, is returned.
     */
    fun sendFileMessage(params: FileMessageCreateParams, handler: ChannelMessageHandler?): FileMessage? {
        this.ensureNotFeedChannel()
        var filtered: FileMessageCreateParams = params.copy()
        val listener: ChannelMessageHandler = if (handler is ChannelMessageExtHandler) {
            ForwardingListener(handler)
        } else if (handler is ChannelMessageOffsetHandler) {
            ForwardingRemoteListener(handler)
        } else {
            EventForwarder(handler)
        }
        return this.messageManager.sendFileMessage(this, filtered, listener)
    }

    /**
     * Returns the dispatcher's UserMessage straight away. The upload handler is reached through
     * NaryUploadHandlerBridge.
     */
    fun sendUserMessage(params: UserMessageCreateParams, handler: FileUploadHandler?): UserMessage {
        this.ensureNotFeedChannel()
        var filtered: UserMessageCreateParams = params.copy()
        val inner: NaryUploadHandlerBridge = NaryUploadHandlerBridge(handler)
        return this.messageManager.sendUserMessage(this, filtered, inner)
    }

    /**
     * Unlike describe, this includes operatorsUpdatedAt and leaves out the channel type.
     */
    override fun toString(): String {
        val isFeed: Boolean = (this is FeedChannel)
        val meta: VersioningCache<String, String> = this.cachedMetaData
        if (isFeed.not()) {
            return "BaseChannel{createdAt=" + this.createdAt + ", url='" + this.url + "', name='" + this.name + "', coverUrl='" + this.coverUrl + "', data='" + this.data + "', isFrozen=" + this.isFrozen + ", isEphemeral=" + this.isEphemeral + ", isDirty=" + this.isDirty + ", _cachedMetaData=" + meta + ", operatorsUpdatedAt='" + this.operatorsUpdatedAt + "', messageCollectionLastAccessedAt='" + this.messageCollectionLastAccessedAt + "'}"
        } else {
            // For a feed channel, name, url and createdAt come from the wrapped channel, and the
            // getters that throw for feed channels are skipped.
            val wrapped: BaseChannel = (this as FeedChannel).wrappedChannel
            return "BaseChannel{createdAt=" + wrapped.createdAt + ", url='" + wrapped.url + "', name='" + wrapped.name + "', isDirty=" + this.isDirty + ", _cachedMetaData=" + meta + ", messageCollectionLastAccessedAt='" + this.messageCollectionLastAccessedAt + "'}"
        }
    }

    /**
     * Used by toSummaryString. Unlike toString, it includes the channel type and leaves out
     * operatorsUpdatedAt.
     */
    open fun describe(): String {
        val isFeed: Boolean = (this is FeedChannel)
        val meta: VersioningCache<String, String> = this.cachedMetaData
        if (isFeed.not()) {
            val chType: ChannelType = getChannelType()
            return "BaseChannel{createdAt=" + this.createdAt + ", type=" + chType + ", url='" + this.url + "', name='" + this.name + "', coverUrl='" + this.coverUrl + "', data='" + this.data + "', isFrozen=" + this.isFrozen + ", isEphemeral=" + this.isEphemeral + ", isDirty=" + this.isDirty + ", _cachedMetaData=" + meta + ", messageCollectionLastAccessedAt=" + this.messageCollectionLastAccessedAt + '}'
        } else {
            // As in toString, fields guarded against feed channels are left out for a feed
            // channel.
            val wrapped: BaseChannel = (this as FeedChannel).wrappedChannel
            return "BaseChannel{createdAt=" + wrapped.createdAt + ", type=" + getChannelType() + ", url='" + wrapped.url + "', name='" + wrapped.name + "', isDirty=" + this.isDirty + ", _cachedMetaData=" + meta + ", messageCollectionLastAccessedAt=" + this.messageCollectionLastAccessedAt + '}'
        }
    }

    /**
     * Follows muteUsers, but an empty list reports through EmptyUserIdsErrorLambda and the request
     * is a GroupChannelOperatorsRequest.
     */
    fun unmuteUsers(userIds: List<String>, handler: CompletionCallbackHandler?) {
        this.ensureNotFeedChannel()
        if (userIds.isEmpty()) {
            runOnAppThread(handler, EmptyUserIdsErrorLambda)
            return
        }
        val body: GroupChannelOperatorsRequest = GroupChannelOperatorsRequest(this is OpenChannel2, this.url, userIds, this.sdkContext.getCurrentUserId())
        this.sdkContext.core.requestQueue().sendWithCallback(body, ResponseCallbackRouter(10, handler))
    }

    companion object {
        /**
         * Serializes through fillJson. Reading back needs "channel_type" and returns null without
         * it; otherwise the data source builds the channel and the result of upserting it into
         * memory storage is returned.
         */
        @JvmField val converter: JsonConverter = object: JsonConverter(0) {
            public override fun toJson(instance: Any): JsonObject {
                val channel: BaseChannel = (instance as BaseChannel)
                return BaseChannel.toJson(channel)
            }

            public override fun fromJson(json: JsonObject): Any? {
                val raw: String = JsonHelper.getStringOrNull(json, "channel_type") ?: return null
                val main: ChatCacheManager = ChatManager.getMainInstance(false)
                val channel: ChannelManager = main.getChannelManager()
                val channelType: ChannelType = ChannelType.Companion.fromValue(raw)
                val merged: BaseChannel = channel.getDataSource().createChannel(channelType, json, true)
                return (channel.upsertChannel(merged, StorageType.MEMORY))
            }
        }

        /**
         * Returns null when the bytes do not convert to JSON or carry no "channel_type". Unlike
         * converter.fromJson, the instance is created by the channel manager without being
         * upserted.
         */
        @JvmStatic fun Deserializer(bytes: ByteArray): BaseChannel? {
            val json: JsonObject = BaseChannel.converter.convert(bytes) ?: return null
            val raw: String = JsonHelper.getStringOrNull(json, "channel_type") ?: return null
            val channelType: ChannelType = ChannelType.Companion.fromValue(raw)
            val main: ChatCacheManager = ChatManager.getMainInstance(false)
            val channelManager: ChannelManager = main.getChannelManager()
            return channelManager.createChannelInstance(channelType, json)
        }

        /**
         * Starts from an empty JsonObject, so the output holds only what fillJson adds.
         */
        @JvmStatic fun toJson(channel: BaseChannel): JsonObject {
            val json: JsonObject = JsonObject()
            return (channel.fillJson(json = json))
        }
    }
}

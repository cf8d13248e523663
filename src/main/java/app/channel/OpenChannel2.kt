/*
 * Models an open channel on top of BaseChannel, adding operators, a participant count and a custom
 * type. These are filled from server JSON at construction and on later updates. updateFromJson,
 * updateOperators and refreshOperators all write the same state, and readers take a snapshot
 * through getOperators. A concurrent map in the companion holds channels by url. getChannel
 * validates the url and loads the channel on the channel manager's executor, reporting failures to
 * the callback on the app thread.
 */
package app.channel

import androidx.appcompat.widget.CollectionJson
import api.ResultCallback
import app.cache.runOnAppThread
import app.channel.listener.ChannelEventHandlerExt
import app.channel.listener.CompletionCallbackHandler
import app.chat.ChatManager
import app.command2.ReceiveCommand
import app.connect.CacheSessionState
import exception.ApiError
import exception.ChannelEventException
import app.json.JsonHelper
import app.json.asJsonObjectOrNull
import app.message.EnterChannelCommand
import app.message3.MessageDispatcher
import app.result.ChannelResult
import chat.sync2.ChannelManager
import com.google.android.gms.internal.measurement.ExecutorHelpers
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import logging.Logger
import member.User
import java.util.concurrent.ConcurrentHashMap

class OpenChannel2(
    json: JsonObject,
    channelManager: ChannelManager,
    sdkContext: CacheSessionState,
    messageManager: MessageDispatcher
) : BaseChannel(json, channelManager, sdkContext, messageManager) {
    /**
     * Replaced under this object's monitor by updateFromJson and updateOperators; outside code
     * should read it through getOperators, which returns a copy.
     */
    private val operators = ArrayList<User>()
    private var participantCount = 0
    /**
     * Timestamp of the last accepted participant count, compared by setParticipantCount to reject
     * older updates.
     */
    private var participantCountUpdatedAt: Long = 0L
    private var customType: String? = null

    init {
        // Runs after the field initializers above, so the open-channel fields are filled from the
        // same JSON the base class received.
        this.updateFromJson(json, true)
    }

    override fun updateFromJson(obj: JsonObject, flag: Boolean) {
        super.updateFromJson(obj, flag)
        // Only the open-channel fields are updated under the lock; super.updateFromJson runs
        // before it, outside the lock.
        synchronized(this) {
            val _participantCount: Int? =
                JsonHelper.getIntOrNull(obj, "participant_count")
            if (_participantCount != null) {
                // The stored timestamp is passed as updatedAt, so the strictly-later check in
                // setParticipantCount never rejects a count that comes from JSON.
                this.setParticipantCount(
                    _participantCount,
                    this.participantCountUpdatedAt
                )
            }

            val _operators: JsonArray? =
                JsonHelper.getJsonArrayOrNull(obj, "operators")
            if (_operators != null) {
                // Entries that are not JSON objects are skipped. The list is replaced only when
                // the key exists, so a missing key keeps the old operators while an empty array
                // clears them.
                val _newOperators: List<User> = _operators
                    .mapNotNull { v -> v.asJsonObjectOrNull() }
                    .map { json -> User(this.sdkContext, json) }
                this.operators.clear()
                this.operators.addAll(_newOperators)
            }

            val _customType: String? =
                JsonHelper.getStringOrNull(obj, "custom_type")
            // When getStringOrNull yields null, the previous custom type stays.
            if (_customType != null) {
                this.customType = _customType
            }
        }
    }

    @Synchronized
    override fun updateOperators(operators: List<User>, updatedAt: Long): Boolean {
        // The base class decides whether to accept the update. When it returns false, the local
        // list is left as it was and false is passed on.
        if (!super.updateOperators(operators, updatedAt)) {
            return false
        }
        this.operators.clear()
        this.operators.addAll(operators)
        return true
    }

    /**
     * Sends an enter command for this channel's url through the request queue, with isInitial
     * passed straight to sendLazy. On success the whole reply JSON is applied with flag false, not
     * only the operators, and the handler gets null; on failure the handler gets the error.
     */
    fun refreshOperators(isInitial: Boolean, handler: CompletionCallbackHandler?) {
        val channelUrl = this.url
        val enterChannelCommand = EnterChannelCommand(channelUrl)
        val socketClient = this.sdkContext.core.requestQueue()
        socketClient.sendLazy(
            isInitial,
            enterChannelCommand,
            object : ResultCallback<ReceiveCommand> {
                override fun onResult(result: ChannelResult<ReceiveCommand>) {
                    // The ENTR reply carries the channel, so its operators replace the cached ones.
                    when (result) {
                        is ChannelResult.ChannelSuccess -> {
                            updateFromJson(result.value.json, false)
                            handler?.onResult(null)
                        }
                        is ChannelResult.ChannelError -> handler?.onResult(result.error)
                    }
                }
            }
        )
    }

    /**
     * The copy is taken under the lock, so callers can iterate it while other threads replace the
     * list.
     */
    @Synchronized
    fun getOperators(): List<User> =
        operators.toList()

    /**
     * Matches by user id against a snapshot. It returns false for a null user, a null user id or
     * no operators. Example: operators with ids a and b and a user with id b make the loop stop at
     * b and return true.
     */
    fun isOperator(user: User?): Boolean {
        val userId: String?
        return if (user == null) {
            false
        } else {
            userId = user.authUser.userId
            if (userId == null) {
                false
            } else {
                val operators = getOperators()
                if (operators.isNullOrEmpty()) {
                    false
                } else {
                    val iter: Iterator<User?> = operators.iterator()
                    var currentUser: User?
                    do {
                        if (!iter.hasNext()) {
                            return false
                        }
                        // Return true if the user is an operator.
                        currentUser = iter.next()
                    } while (currentUser?.authUser?.userId != userId)
                    true
                }
            }
        }
    }

    /**
     * Keeps the newest count: an update is dropped only when the stored timestamp is strictly
     * later, so equal timestamps overwrite. Example: with 100 stored, a call with 90 is ignored,
     * and a call with 100 or 120 is taken.
     */
    internal fun setParticipantCount(count: Int, updatedAt: Long) {
        if (this.participantCountUpdatedAt > updatedAt) {
            return
        }
        this.participantCountUpdatedAt = updatedAt
        this.participantCount = count
    }

    /**
     * OPERATOR when the current user's id is among the operators. NONE when there is no current
     * user, no user id, no operators or no match.
     */
    override fun getPushPreference(): ChannelRole =
      sdkContext.getCurrentUser()?.authUser?.userId
        ?.let { userId ->
          getOperators().takeIf { it.isNotEmpty() }
            ?.let { operators ->
              operators.any { it.authUser.userId == userId }
                .takeIf { it }
                ?.let { ChannelRole.OPERATOR }
            }
            ?: ChannelRole.NONE
        }
        ?: ChannelRole.NONE

    override fun toString(): String =
      "${super.toString()}\n" +
          "OpenChannel{" +
          "participantCount=$participantCount" +
          ", operators=${getOperators()}" +
          ", customType='$customType'}"

    /**
     * Produces the same text as toString, but built on the base describe() instead of the base
     * toString().
     */
    override fun describe(): String =
      "${super.describe()}\n" +
          "OpenChannel{" +
          "participantCount=$participantCount" +
          ", operators=${getOperators()}" +
          ", customType='$customType'}"

    /**
     * Open-channel keys are added after the base ones, so they replace any same-named base keys.
     * channel_type is always written as open, and operators are serialized from a snapshot.
     */
    override fun fillJson(jsonObject: JsonObject): JsonObject {
        super.fillJson(jsonObject)
        jsonObject.addProperty("channel_type", ChannelType.OPEN.value)
        jsonObject.addProperty("participant_count", participantCount)
        JsonHelper.addAnyProperty(jsonObject, "custom_type", customType)
        jsonObject.add(
            "operators", CollectionJson.toJsonArray(
                getOperators().map { operator ->
                    operator.toJson()
                }
            )
        )
        return jsonObject
    }

    /**
     * The removal takes a lock on the cache map, so it serializes with any other code that
     * synchronizes on that map.
     */
    internal object CacheEvictor {
      fun evictFromCache(url: String) {
        synchronized(openChannelCache) { openChannelCache.remove(url) }
      }
    }

    companion object {
        // url => OpenChannel
        internal val openChannelCache = ConcurrentHashMap<String, OpenChannel2>()

        /** The open channels the user entered (openChannelCache), by url. */
        internal val enteredChannels: ConcurrentHashMap<String, OpenChannel2>
            get() = openChannelCache

        /** The channel of [url] is no longer entered. */
        internal fun removeEnteredChannel(url: String) = CacheEvictor.evictFromCache(url)

        /**
         * Builds a new instance from the channel's serialized JSON with the same manager, context
         * and dispatcher, so the copy gets its own operator list built from that JSON.
         */
        fun copy(channel: OpenChannel2): OpenChannel2 {
          val sdkContext =
            channel.sdkContext
          val channelManager =
            channel.channelManager
          val messageDispatcher =
            channel.messageManager
          val channelJson =
            BaseChannel.toJson(channel)
          return OpenChannel2(channelJson, channelManager, sdkContext, messageDispatcher)
        }

        /**
         * Errors reach the callback on the app thread through ChannelErrorCallbackLambda with a
         * null channel; a successful load is left to GetChannelTask.
         */
        fun getChannel(channelUrl: String, callback: ChannelEventHandlerExt?) {
            val channelManager = ChatManager.getMainComponent(true).getChannelManager()
            val channelType = ChannelType.OPEN
            Logger.debug(
                "getChannel(channelType: $channelType, isInternal: false, channelUrl: $channelUrl, allowCache: true)"
            )
            // An empty url fails at once with a logged ChannelEventException, and no task is
            // submitted.
            if (channelUrl.length == 0) {
                val error = ChannelEventException("channelUrl shouldn't be empty.")
                Logger.warn(error.message)
                runOnAppThread(callback, ChannelErrorCallbackLambda(null, error))
                return
            }
            // The load runs on the channel manager's executor; null means it was not accepted.
            if (ExecutorHelpers.submitIfEnabled(
                    channelManager.cachedExecutor,
                    GetChannelTask(channelManager, channelType, channelUrl, callback)
                ) == null
            ) {
                val error = ApiError("Couldn't handle getChannel() in worker.", 800220)
                runOnAppThread(callback, ChannelErrorCallbackLambda(null, error))
            }
        }
    }
}

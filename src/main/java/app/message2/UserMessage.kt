/*
 * Represents a message written by a user, built either locally from create params or from a JSON
 * object. A local message starts as PENDING, with a new request id and the current time.
 * Translations come from the create params first, then from the scheduled params, and finally from
 * the parsed data. toJson writes translations, plugins, params and review info under the same keys
 * that the JSON constructor reads.
 */
package app.message2

import app.channel.BaseChannel
import app.channel.MessageFilterType
import app.connect.CacheSessionState
import request.RequestIdGenerator
import app.connection.GsonHolder
import app.json.JsonHelper
import chat.sync2.ChannelManager
import com.google.gson.JsonObject
import app.params.BaseMessageCreateParams
import app.params.ScheduledUserMessageCreateParams
import app.params.UserMessageCreateParams
import member.Sender
import poll.Poll

class UserMessage : BaseMessage {

    /**
     * The shared counter is incremented on each call, so each message created locally in the
     * process gets a different request id.
     */
    constructor(context: CacheSessionState, channelManager: ChannelManager, channel: BaseChannel, params: UserMessageCreateParams) : super(
        context,
        channelManager,
        channel,
        requestId = RequestIdGenerator.counter.incrementAndGet().toString(),
        createdAt = System.currentTimeMillis(),
        sender = Sender.Factory.withRole(context.getCurrentUser(), channel.getPushPreference()),
        sendStatus = SendStatus.PENDING
    ) {
        createParams = params
    }

    constructor(context: CacheSessionState, channelManager: ChannelManager, obj: JsonObject) : super(context, channelManager, obj) {
        // A "translations" object takes priority. Otherwise each entry of "target_langs" maps to
        // an empty string, so ["ko","ja"] becomes {ko="", ja=""}. With neither key present, the
        // result is an empty map.
        defaultTranslations =
            JsonHelper.getJsonObjectOrNull(obj, "translations")?.let { JsonHelper.toStringMap(it) } ?: JsonHelper.getElementList(obj, "target_langs")?.associate { it.asString to "" }.orEmpty()
        // At this point createParams has not been assigned yet, so the language list cannot come
        // from it.
        targetLanguageList = getTranslations().map { it.key }

        plugins = JsonHelper.getJsonArrayOrNull(obj, "plugins")?.map { Plugin.Deserializer.deserialize(it) }
        createParams = JsonHelper.getJsonObjectOrNull(obj, "params")?.let { GsonHolder.gson.fromJson(it, UserMessageCreateParams::class.java) }
        JsonHelper.getJsonObjectOrNull(obj, "review_info")?.let { reviewInfo = MessageReviewInfo(it) }
    }

    override var threadInfo: Poll? = null

    private var defaultTranslations: Map<String, String> = emptyMap()
    private var targetLanguageList: List<String> = emptyList()

    // Target languages from the create params (or scheduled params) take precedence over the stored translations.
    fun getTranslations(): Map<String, String> {
        // Only the language list is taken from params, so every value in those maps is an empty
        // string.
        return createParams?.translationTargetLanguages?.associate { it to "" }
            ?: scheduledInfo?.let { it.scheduledParams as? ScheduledUserMessageCreateParams }?.translationTargetLanguages?.associate { it to "" }
            ?: defaultTranslations
    }

    private var plugins: List<Plugin>? = null
    internal var createParams: UserMessageCreateParams? = null
    private var reviewInfo: MessageReviewInfo? = null

    override val messageCreateParams: BaseMessageCreateParams? get() {
        // Params are exposed only for messages that did not come from the server.
        return if (!messageOrigin.isFromServer()) createParams else null
    }

    override fun toString(): String {
        val targetLanguages =
            createParams?.translationTargetLanguages ?: scheduledInfo?.let { it.scheduledParams as? ScheduledUserMessageCreateParams }?.translationTargetLanguages ?: targetLanguageList
        return "UserMessage(translations=${getTranslations()}, " +
            "translationTargetLanguages=$targetLanguages, " +
            "plugins=$plugins, " +
            "userMessageCreateParams=$createParams), " +
            "messageReviewHistory=$reviewInfo, " +
            "super:${super.toString()}"
    }

    override fun toJson(): JsonObject {
        val payload = super.toJson()
        payload.addProperty("type", MessageFilterType.USER.value)
        // Written from getTranslations, so when params are present their languages replace the
        // stored translations in the output.
        payload.add("translations", JsonHelper.toJsonObject(getTranslations()))
        JsonHelper.addAnyProperty(payload, "plugins", plugins?.map { it.toJson() })

        val serializer = GsonHolder.gson
        JsonHelper.addAnyProperty(payload, "params", createParams?.let { serializer.toJsonTree(it) })

        // Review info is written only when it is present, and "original_message_info" (holding
        // "ts" and "id") is nested only when the original message info exists.
        val reviewInfoJson = reviewInfo?.let { info ->
            val reviewObject = JsonObject()
            JsonHelper.addAnyProperty(reviewObject, "status", info.status.value)
            info.originalMessageInfo?.let { original ->
                val originalObject = JsonObject()
                originalObject.addProperty("ts", original.createdAt)
                originalObject.addProperty("id", original.messageId)
                JsonHelper.addAnyProperty(reviewObject, "original_message_info", originalObject)
            }
            reviewObject
        }
        JsonHelper.addAnyProperty(payload, "review_info", reviewInfoJson)

        return payload
    }

    override fun getMessageType(): String = typeName
}
